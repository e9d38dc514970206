/*
 * Pairs a product summary (id, title, info, index image, price, productuserid, prostory, shareUrl,
 * contact) with a NearLocaBean for the user it belongs to. Accessors pass values and the nested
 * bean straight through. contact is the one field given a starting value.
 */
package com.telnefen.bravolor.bean;

import java.io.Serializable;

public class ProductListBean implements Serializable{

	/**
	 * The nested bean is held by reference. setBean stores the caller's object, so later changes
	 * to that NearLocaBean show through getBean. The bean must itself be Serializable for this
	 * class to serialize, which NearLocaBean is.
	 */
	private NearLocaBean bean;
	private String productid;
	private String producttitle;
	private String productinfo;
	private String indexImg;
	private String productprice;
	private String productuserid;
	
	private String shareUrl;
	/**
	 * contact starts as the text -2 instead of null, so an unset contact reads as -2. Calling
	 * setContact(null) replaces that with null.
	 */
	private String contact="-2";
	
	
	private String prostory;
	
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getProductuserid() {
		return productuserid;
	}
	public void setProductuserid(String productuserid) {
		this.productuserid = productuserid;
	}
	public String getProductprice() {
		return productprice;
	}
	public void setProductprice(String productprice) {
		this.productprice = productprice;
	}
	public NearLocaBean getBean() {
		return bean;
	}
	public void setBean(NearLocaBean bean) {
		this.bean = bean;
	}
	public String getProductid() {
		return productid;
	}
	public void setProductid(String productid) {
		this.productid = productid;
	}
	public String getProducttitle() {
		return producttitle;
	}
	public void setProducttitle(String producttitle) {
		this.producttitle = producttitle;
	}
	public String getProductinfo() {
		return productinfo;
	}
	public void setProductinfo(String productinfo) {
		this.productinfo = productinfo;
	}
	public String getIndexImg() {
		return indexImg;
	}
	public void setIndexImg(String indexImg) {
		this.indexImg = indexImg;
	}
	public String getProstory() {
		return prostory;
	}
	public void setProstory(String prostory) {
		this.prostory = prostory;
	}
}
