/*
 * Serializable holder for one application's phone, time, message, flag and count, all kept as
 * text, plus a list of OrderBean entries.
 */
package com.telnefen.bravolor.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ApplyDataBean implements Serializable{
	private String applyphone;
	private String applytime;
	private String cansure;
	private String applymess;
	/**
	 * Stored as a String, so callers parse it themselves before doing arithmetic.
	 */
	private String count;
	/**
	 * Package-private and preset to an empty list, so classes in this package can read it directly
	 * and it stays non-null until setList replaces it.
	 */
	ArrayList<OrderBean> list = new ArrayList<OrderBean>();
	
	public String getApplyphone() {
		return applyphone;
	}
	public void setApplyphone(String applyphone) {
		this.applyphone = applyphone;
	}
	public String getApplytime() {
		return applytime;
	}
	public void setApplytime(String applytime) {
		this.applytime = applytime;
	}
	public String getCansure() {
		return cansure;
	}
	public void setCansure(String cansure) {
		this.cansure = cansure;
	}
	public String getApplymess() {
		return applymess;
	}
	public void setApplymess(String applymess) {
		this.applymess = applymess;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public ArrayList<OrderBean> getList() {
		return list;
	}
	public void setList(ArrayList<OrderBean> list) {
		this.list = list;
	}
	
	
	
	

}
