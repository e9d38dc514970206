/*
 * Serializable holder for one product: its counts, price, owner and a list of OrderBean entries,
 * read and written only through plain getters and setters. Java serialization of it succeeds only
 * if OrderBean is serializable too. No serialVersionUID is declared, so the version is computed
 * from the class structure, and adding or renaming fields stops earlier stored instances from
 * being read.
 */
package com.telnefen.bravolor.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ApplyBean implements Serializable{
	private String productphoto;
	/**
	 * applycount and applucount are separate fields with separate accessors, and setting one
	 * leaves the other unchanged.
	 */
	private int applycount;
	private int productcontact;
	private String productprice;
	private String productuserid;
	private String productusername;
	private int applucount;
	private String productid;
	private String producttitle;
	/**
	 * Starts as an empty list, so getApplyList never returns null unless setApplyList is given
	 * null.
	 */
	private ArrayList<OrderBean> applyList = new ArrayList<OrderBean>();
	public String getProductphoto() {
		return productphoto;
	}
	public void setProductphoto(String productphoto) {
		this.productphoto = productphoto;
	}
	
	public int getApplycount() {
		return applycount;
	}
	public void setApplycount(int applycount) {
		this.applycount = applycount;
	}
	public int getProductcontact() {
		return productcontact;
	}
	public void setProductcontact(int productcontact) {
		this.productcontact = productcontact;
	}
	public String getProductprice() {
		return productprice;
	}
	public void setProductprice(String productprice) {
		this.productprice = productprice;
	}
	public String getProductuserid() {
		return productuserid;
	}
	public void setProductuserid(String productuserid) {
		this.productuserid = productuserid;
	}
	public String getProductusername() {
		return productusername;
	}
	public void setProductusername(String productusername) {
		this.productusername = productusername;
	}
	public int getApplucount() {
		return applucount;
	}
	public void setApplucount(int applucount) {
		this.applucount = applucount;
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

	/**
	 * Returns the stored list itself, so a caller that adds to it changes this bean.
	 */
	public ArrayList<OrderBean> getApplyList() {
		return applyList;
	}
	public void setApplyList(ArrayList<OrderBean> applyList) {
		this.applyList = applyList;
	}


}
