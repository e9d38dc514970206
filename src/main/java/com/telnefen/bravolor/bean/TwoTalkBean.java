package com.telnefen.bravolor.bean;

import java.io.Serializable;

/**
 * Serializable record for one chat message, holding the sender's id, name and photo, the message
 * text in context and the isImage flag, the product and product owner it belongs to, and its time.
 * All fields are strings; only ismyself, photo, context and isImage have getters.
 */
public class TwoTalkBean implements Serializable{

	private String ismyself;
	private String userid;
	private String username;
	private String photo;
	private String context;
	private String isImage;
	private String productuserid;
	private String productid;
	private String time;

	public String getIsmyself() {
		return ismyself;
	}
	public void setIsmyself(String ismyself) {
		this.ismyself = ismyself;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public String getIsImage() {
		return isImage;
	}
	public void setIsImage(String isImage) {
		this.isImage = isImage;
	}
	public void setProductuserid(String productuserid) {
		this.productuserid = productuserid;
	}
	public void setProductid(String productid) {
		this.productid = productid;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
