/*
 * Holds one order's data: the apply-prefixed title, price, location, state, phone, id, message and
 * user photo, plus buyname, salename, meeting, otherid, username and a numeric contact. Each field
 * has a plain getter and setter with no validation. There is no toString, so printing an instance
 * gives only Object's default class name and hash.
 */
package com.telnefen.bravolor.bean;

import java.io.Serializable;

/**
 * The class is Serializable without a serialVersionUID. Changing its fields changes the computed
 * one and breaks reading of instances serialized earlier.
 */
public class OrderBean implements Serializable{
	private String applytitle;
	private String applyprice;
	private String applylocation;
	private String applystate;
	private String applyphone;
	private String willType;
	private String applyid;
	private String userphoto;
	private String applymess;
	
	private String buyname;
	private String salename;
	private String meeting;
	private String otherid;
	private String username;
	
	/**
	 * contact is an int here and reads as 0 when unset. NearLocaBean and ProductListBean keep a
	 * field of the same name as a String, so values moved between these beans need converting.
	 */
	private int contact;
	
	public int getContact() {
		return contact;
	}
	public void setContact(int contact) {
		this.contact = contact;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getOtherid() {
		return otherid;
	}
	public void setOtherid(String otherid) {
		this.otherid = otherid;
	}
	public String getMeeting() {
		return meeting;
	}
	public void setMeeting(String meeting) {
		this.meeting = meeting;
	}
	public String getBuyname() {
		return buyname;
	}
	public void setBuyname(String buyname) {
		this.buyname = buyname;
	}
	public String getSalename() {
		return salename;
	}
	public void setSalename(String salename) {
		this.salename = salename;
	}
	public String getApplytitle() {
		return applytitle;
	}
	public void setApplytitle(String applytitle) {
		this.applytitle = applytitle;
	}
	public String getApplyprice() {
		return applyprice;
	}
	public void setApplyprice(String applyprice) {
		this.applyprice = applyprice;
	}
	public String getApplylocation() {
		return applylocation;
	}
	public void setApplylocation(String applylocation) {
		this.applylocation = applylocation;
	}
	public String getApplystate() {
		return applystate;
	}
	public void setApplystate(String applystate) {
		this.applystate = applystate;
	}
	public String getApplyphone() {
		return applyphone;
	}
	public void setApplyphone(String applyphone) {
		this.applyphone = applyphone;
	}
	public String getWillType() {
		return willType;
	}
	public void setWillType(String willType) {
		this.willType = willType;
	}
	public String getApplyid() {
		return applyid;
	}
	public void setApplyid(String applyid) {
		this.applyid = applyid;
	}
	public String getUserphoto() {
		return userphoto;
	}
	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}
	public String getApplymess() {
		return applymess;
	}
	public void setApplymess(String applymess) {
		this.applymess = applymess;
	}
	
	
	
}
