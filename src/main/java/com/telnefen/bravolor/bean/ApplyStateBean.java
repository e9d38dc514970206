/*
 * Serializable record of one transaction application: its state, both parties' names and IDs,
 * title, price, meeting time, place and phone, all as Strings with plain accessors. Because every
 * value is text, the meeting time and price have no numeric or date type, and whoever reads them
 * must show or parse them. Every field is null until its setter runs.
 */
package com.telnefen.bravolor.bean;

import java.io.Serializable;

public class ApplyStateBean implements Serializable{
	
	private String applyID;
	private String applystate;         //申请状态
	private String buyusername;        //买家用户名
	private String buyuserid;      //买家ID
	private String sellusername;     //卖家用户名
	/**
	 * The seller ID sits beside the buyer ID, so either party's ID is available from the same
	 * record.
	 */
	private String selluserid;
	private String producttitle;     //货物标题
	private String price;                //交易价位
	private String meettime;             //见面时间
	private String location;          //交易地点
	private String iphone;         //联系电话
	/**
	 * Text rather than a boolean, so its values are defined by whatever sets it; this class never
	 * reads it.
	 */
	private String canfinish;
	
	public String getCanfinish() {
		return canfinish;
	}
	public void setCanfinish(String canfinish) {
		this.canfinish = canfinish;
	}
	/**
	 * applyID uses a capital ID while the other fields are lower case, and its accessors follow
	 * that spelling as getApplyID and setApplyID.
	 */
	public String getApplyID() {
		return applyID;
	}
	public void setApplyID(String applyID) {
		this.applyID = applyID;
	}
	public String getBuyusername() {
		return buyusername;
	}
	public void setBuyusername(String buyusername) {
		this.buyusername = buyusername;
	}
	public String getSellusername() {
		return sellusername;
	}
	public void setSellusername(String sellusername) {
		this.sellusername = sellusername;
	}
	public String getBuyuserid() {
		return buyuserid;
	}
	public void setBuyuserid(String buyuserid) {
		this.buyuserid = buyuserid;
	}
	public String getSelluserid() {
		return selluserid;
	}
	public void setSelluserid(String selluserid) {
		this.selluserid = selluserid;
	}
	public String getApplystate() {
		return applystate;
	}
	public void setApplystate(String applystate) {
		this.applystate = applystate;
	}
	public String getProducttitle() {
		return producttitle;
	}
	public void setProducttitle(String producttitle) {
		this.producttitle = producttitle;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getMeettime() {
		return meettime;
	}
	public void setMeettime(String meettime) {
		this.meettime = meettime;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getIphone() {
		return iphone;
	}
	public void setIphone(String iphone) {
		this.iphone = iphone;
	}
	
	
	
}
