/*
 * Carries one product entry: image URL, info text, id, price, bid count, state, the other user's
 * name, and isCollect with its collectId. All fields are Strings that default to null and are
 * copied in and out without validation. toString reports only part of the state.
 */
package com.telnefen.bravolor.bean;

import java.io.Serializable;

public class NewProductGridViewBean implements Serializable{
	
	private String imageUrl;
	private String info;
	private String productID;
	private String proprice;
	private String probidingCount;
	private String productstate;
	private String otherUserName;
	/**
	 * isCollect is text, not a boolean. It stays null until set, so a null check is needed before
	 * comparing it.
	 */
	private String isCollect;
	private String productnews;
	
	/**
	 * collectId is stored independently of isCollect. Setting one never updates the other.
	 */
	private String collectId;
	
	
	
	public String getCollectId() {
		return collectId;
	}
	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}
	public String getOtherUserName() {
		return otherUserName;
	}
	public String getIsCollect() {
		return isCollect;
	}
	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}
	public String getProductnews() {
		return productnews;
	}
	public void setProductnews(String productnews) {
		this.productnews = productnews;
	}
	public void setOtherUserName(String otherUserName) {
		this.otherUserName = otherUserName;
	}
	public String getProprice() {
		return proprice;
	}
	public void setProprice(String proprice) {
		this.proprice = proprice;
	}
	public String getProbidingCount() {
		return probidingCount;
	}
	public void setProbidingCount(String probidingCount) {
		this.probidingCount = probidingCount;
	}
	public String getProductstate() {
		return productstate;
	}
	public void setProductstate(String productstate) {
		this.productstate = productstate;
	}
	public String getProductID() {
		return productID;
	}
	public void setProductID(String productID) {
		this.productID = productID;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	@Override
	public String toString() {
		// Only the first seven fields are printed. isCollect, productnews and collectId do not
		// appear, so log output built from this will not show them.
		return "NewProductGridViewBean [imageUrl=" + imageUrl + ", info="
				+ info + ", productID=" + productID + ", proprice=" + proprice
				+ ", probidingCount=" + probidingCount + ", productstate="
				+ productstate + ", otherUserName=" + otherUserName + "]";
	}
	
	
	
	
}
