/*
 * Serializable record of one application entry in which every field, price and state included, is
 * a String that stays null until its setter runs. It holds no logic beyond the accessors, and it
 * checks neither the format nor the allowed values of any field.
 */
package com.telnefen.bravolor.bean;

import java.io.Serializable;

public class ApplyListBean implements Serializable{

	private String applyid;
	private String buyname;
	private String salename;
	private String applytitle;
	/**
	 * Price is free text, so sorting or summing by it needs parsing by the caller; string order
	 * would put "100" before "20".
	 */
	private String applyprice;
	private String applylocation;
	private String applyphone;
	/**
	 * Nothing here limits the state to a set of values; whatever the setter receives is returned
	 * unchanged.
	 */
	private String applystate;
	private String applyimage;
	/**
	 * Camel case unlike the other fields, so its accessors are getWillType and setWillType.
	 */
	private String willType;
	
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
	public String getApplyphone() {
		return applyphone;
	}
	public void setApplyphone(String applyphone) {
		this.applyphone = applyphone;
	}
	public String getApplystate() {
		return applystate;
	}
	public void setApplystate(String applystate) {
		this.applystate = applystate;
	}
	public String getApplyimage() {
		return applyimage;
	}
	public void setApplyimage(String applyimage) {
		this.applyimage = applyimage;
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
	
	
}
