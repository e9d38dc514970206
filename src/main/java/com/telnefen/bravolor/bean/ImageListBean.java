/*
 * Serializable description of one image: its URL, ID, a text description and a main-image flag.
 */
package com.telnefen.bravolor.bean;

import java.io.Serializable;

public class ImageListBean implements Serializable{
	
	/**
	 * Defaults to false, and its accessors are named isZhutu and setZhutu following the JavaBeans
	 * boolean convention.
	 */
	private boolean isZhutu ;//是否是主图
	
	public boolean isZhutu() {
		return isZhutu;
	}
	public void setZhutu(boolean isZhutu) {
		this.isZhutu = isZhutu;
	}
	public String getImageDesribe() {
		return imageDesribe;
	}
	public void setImageDesribe(String imageDesribe) {
		this.imageDesribe = imageDesribe;
	}
	private String imgUrl;//图片路径
	private String pimageid;//图片id
	public String getPimageid() {
		return pimageid;
	}
	public void setPimageid(String pimageid) {
		this.pimageid = pimageid;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	/**
	 * Declared after the accessors that use it; where a field sits in the class does not affect
	 * them.
	 */
	private String imageDesribe;//图片的描述
	
}
