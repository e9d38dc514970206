/*
 * Holds one user's profile and trading figures as plain mutable fields, with a getter and setter
 * that pass each value through unchanged. The values are identity and contact data, distance, the
 * lasttime value, salelvl and buylvl with their display names, several counts, and isOpen. Every
 * field except lasttime is a String, so numeric-looking values such as distance and the counts are
 * stored and returned as text, with no parsing or checks. ProductListBean and ViewUserHomeBean
 * both embed an instance of this class.
 */
package com.telnefen.bravolor.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the Java runtime derives one from the class structure.
 * Adding, removing or retyping a field therefore makes instances serialized before the change fail
 * to deserialize.
 */
public class NearLocaBean implements Serializable{
	private String userid;
	private String username;
	private String phone;
	private String photo;
	private String distance;
	/**
	 * This is the only primitive field. It reads as 0 until setLasttime is called, while the
	 * String fields read as null.
	 */
	private long lasttime;
	private String babystate;
	/**
	 * onSellCount, sallednum and buyednum are text, so callers that need arithmetic must parse
	 * them and handle null or non-numeric values themselves.
	 */
	private String onSellCount;
	private String salelvl;
	private String buylvl;
	private String babyyear;
	private String sallednum;
	private String buyednum;
	private String contact;
	
	/**
	 * The name fields are separate from salelvl and buylvl. No method here derives one from the
	 * other, so a caller that changes a level must set its name as well.
	 */
	private String salelvlName;
	private String buylvlName;
	/**
	 * isOpen is a String rather than a boolean, so callers compare text and must expect null when
	 * it was never set.
	 */
	private String isOpen;
	
	@Override
	public String toString() {
		// Concatenates all seventeen fields in declaration order. Null fields print as the word
		// null, and phone and contact appear in full in any log line built from this.
		return "NearLocaBean [userid=" + userid + ", username=" + username
				+ ", phone=" + phone + ", photo=" + photo + ", distance="
				+ distance + ", lasttime=" + lasttime + ", babystate="
				+ babystate + ", onSellCount=" + onSellCount + ", salelvl="
				+ salelvl + ", buylvl=" + buylvl + ", babyyear=" + babyyear
				+ ", sallednum=" + sallednum + ", buyednum=" + buyednum
				+ ", contact=" + contact + ", salelvlName=" + salelvlName
				+ ", buylvlName=" + buylvlName + ", isOpen=" + isOpen + "]";
	}

	public String getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}

	public String getBuylvlName() {
		return buylvlName;
	}

	public String getSalelvlName() {
		return salelvlName;
	}

	public void setSalelvlName(String salelvlName) {
		this.salelvlName = salelvlName;
	}

	public void setBuylvlName(String buylvlName) {
		this.buylvlName = buylvlName;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getBabyyear() {
		return babyyear;
	}

	public void setBabyyear(String babyyear) {
		this.babyyear = babyyear;
	}

	public String getSallednum() {
		return sallednum;
	}

	public void setSallednum(String sallednum) {
		this.sallednum = sallednum;
	}

	public String getBuyednum() {
		return buyednum;
	}

	public void setBuyednum(String buyednum) {
		this.buyednum = buyednum;
	}

	public String getBabystate() {
		return babystate;
	}

	public void setBabystate(String babystate) {
		this.babystate = babystate;
	}

	public long getLasttime() {
		return lasttime;
	}

	public void setLasttime(long lasttime) {
		this.lasttime = lasttime;
	}

	public String getOnSellCount() {
		return onSellCount;
	}

	public void setOnSellCount(String onSellCount) {
		this.onSellCount = onSellCount;
	}

	public String getSalelvl() {
		return salelvl;
	}

	public void setSalelvl(String salelvl) {
		this.salelvl = salelvl;
	}

	public String getBuylvl() {
		return buylvl;
	}

	public void setBuylvl(String buylvl) {
		this.buylvl = buylvl;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	
}
