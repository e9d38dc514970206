/*
 * Serializable holder for three image strings, filled through setters; imageId can be set but has
 * no getter.
 */
package com.telnefen.bravolor.bean;

import java.io.Serializable;

public class ImageAdvertisBean implements Serializable{

	private String imageId;
	private String imageUrl;
	private String imageHttp;

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getImageHttp() {
		return imageHttp;
	}
	public void setImageHttp(String imageHttp) {
		this.imageHttp = imageHttp;
	}
}
