/*
 * Serializable container grouping an image list, a product list, a location bean and one
 * product-info bean. All four fields are created at construction, so each getter returns a
 * non-null object until a setter stores null.
 */
package com.telnefen.bravolor.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GuessBean implements Serializable{
	
	/**
	 * The 10 is only the initial capacity; both lists start empty and grow past 10 as needed.
	 */
	ArrayList<ImageListBean> imageList = new ArrayList<ImageListBean>(10);//图片
	ArrayList<ProductListBean> productListBean = new ArrayList<ProductListBean>(10);
	/**
	 * Package-private like the lists, so classes in this package can bypass the accessors.
	 */
	NearLocaBean nearLocaBean = new NearLocaBean();

	ProductListBean productinfo = new ProductListBean();
	public ProductListBean getProductinfo() {	
		return productinfo;
	}
	public void setProductinfo(ProductListBean productinfo) {
		this.productinfo = productinfo;
	}
	public NearLocaBean getNearLocaBean() {  
		return  nearLocaBean;
	}
	public void setNearLocaBean(NearLocaBean nearLocaBean) {
		this.nearLocaBean = nearLocaBean;
	}
	public ArrayList<ImageListBean> getImageList() {
		return imageList;
	}
	public void setImageList(ArrayList<ImageListBean> imageList) {
		this.imageList = imageList;
		
	}
	public ArrayList<ProductListBean> getProductListBean() {
		return productListBean;
	}
	public void setProductListBean(ArrayList<ProductListBean> productListBean) {
		this.productListBean = productListBean;
	}
	

}
