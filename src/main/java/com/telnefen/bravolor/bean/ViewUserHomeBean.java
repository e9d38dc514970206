/*
 * Groups one user's NearLocaBean with a list of NewProductGridViewBean entries shown for that
 * user.
 */
package com.telnefen.bravolor.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ViewUserHomeBean implements Serializable{

	private NearLocaBean user;
	/**
	 * The list starts empty with capacity 10, so getList returns an empty list rather than null
	 * until setList replaces it. setList(null) makes getList return null.
	 */
	ArrayList<NewProductGridViewBean> list=new ArrayList<NewProductGridViewBean>(10);
	public ArrayList<NewProductGridViewBean> getList() {
		return list;
	}
	public void setList(ArrayList<NewProductGridViewBean> list) {
		this.list = list;
	}
	public NearLocaBean getUser() {
		return user;
	}
	public void setUser(NearLocaBean user) {
		this.user = user;
	}
	
	
}
