/*
 * Serializable bundle for one product view: the isMyself flag string, the owner as a NearLocaBean,
 * the ProductBean and its list of ImageListBean entries. The getters return the stored references,
 * so changes to the returned list show up in this object.
 */
package com.telnefen.bravolor.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductInfoBean implements Serializable{

	private String isMyself;
	private NearLocaBean userBean;
	private ProductBean productBean;
	private ArrayList<ImageListBean> imageList;

	public String getIsMyself() {
		return isMyself;
	}
	public void setIsMyself(String isMyself) {
		this.isMyself = isMyself;
	}
	public NearLocaBean getUserBean() {
		return userBean;
	}
	public void setUserBean(NearLocaBean userBean) {
		this.userBean = userBean;
	}
	public ProductBean getProductBean() {
		return productBean;
	}
	public void setProductBean(ProductBean productBean) {
		this.productBean = productBean;
	}
	public ArrayList<ImageListBean> getImageList() {
		return imageList;
	}
	public void setImageList(ArrayList<ImageListBean> imageList) {
		this.imageList = imageList;
	}
}
