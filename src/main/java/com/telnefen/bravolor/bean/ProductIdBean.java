/*
 * Serializable pair of an image string and an integer product id, set through setters only.
 */
package com.telnefen.bravolor.bean;

import java.io.Serializable;

public class ProductIdBean implements Serializable{

	private String image;
	private int productid;

	public void setImage(String image) {
		this.image = image;
	}
	public void setProductid(int productid) {
		this.productid = productid;
	}
}
