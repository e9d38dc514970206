/*
 * Serializable record of one bid: its ID, text, time, bidder name, photo, bidder ID, price,
 * distance and contact. Every value passes straight through its getter and setter with no checks.
 */
package com.telnefen.bravolor.bean;

import java.io.Serializable;

public class BidingBean implements Serializable{
	
	private String bidingId;            //出价ID
	private String bidingContext;       //买家出价的文字描述
	/**
	 * The only numeric field; it is 0 until set, while every String field is null until set.
	 */
	private long bidingTime;                 //出价时间
	private String bidingUserName;      //买家用户名称
	private String bidingUserPhoto;     //买家用户头像
	private String bidingUserId;        //买家ID
	/**
	 * Price and distance are Strings, so comparing or sorting bids by them needs parsing by the
	 * caller, since string comparison would order "100" before "20".
	 */
	private String bidingPrice;         //出价
	private String bidingDistan;        //买家距离
	private String bidingContact;       //买家联系方式	

	public String getBidingId() {
		return bidingId;
	}
	public void setBidingId(String bidingId) {
		this.bidingId = bidingId;
	}
	public String getBidingContext() {
		return bidingContext;
	}
	public void setBidingContext(String bidingContext) {
		this.bidingContext = bidingContext;
	}
	/**
	 * Returns the raw long; its unit and starting point are fixed by whoever fills the bean.
	 */
	public long getBidingTime() {
		return bidingTime;
	}
	public void setBidingTime(long bidingTime) {
		this.bidingTime = bidingTime;
	}
	public String getBidingUserName() {
		return bidingUserName;
	}
	public void setBidingUserName(String bidingUserName) {
		this.bidingUserName = bidingUserName;
	}
	public String getBidingUserPhoto() {
		return bidingUserPhoto;
	}
	public void setBidingUserPhoto(String bidingUserPhoto) {
		this.bidingUserPhoto = bidingUserPhoto;
	}
	public String getBidingUserId() {
		return bidingUserId;
	}
	public void setBidingUserId(String bidingUserId) {
		this.bidingUserId = bidingUserId;
	}
	public String getBidingPrice() {
		return bidingPrice;
	}
	public void setBidingPrice(String bidingPrice) {
		this.bidingPrice = bidingPrice;
	}
	public String getBidingDistan() {
		return bidingDistan;
	}
	public void setBidingDistan(String bidingDistan) {
		this.bidingDistan = bidingDistan;
	}
	public String getBidingContact() {
		return bidingContact;
	}
	public void setBidingContact(String bidingContact) {
		this.bidingContact = bidingContact;
	}
	

}
