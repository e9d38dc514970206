/*
 * Describes one product listing in full: its id, texts, degree, price and costprice, type and
 * protypeid, brand, sale flag, the buying user and the product's own user, image, contact fields
 * and isCollect. Every field except productuseractiontime is a String with a pass-through getter
 * and setter. Nothing is derived or checked, so related fields such as protype and protypeid, or
 * price and costprice, stay consistent only if callers set them together. toString prints every
 * field for logging.
 */
package com.telnefen.bravolor.bean;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, any change to the field list alters the computed one, and
 * saved serialized instances stop deserializing.
 */
public class ProductBean implements Serializable{
	private String productid;
	/**
	 * prostory and productStory are two distinct fields with separate accessors. Writing one
	 * leaves the other unchanged, so code must read the same one it wrote.
	 */
	private String prostory;
	private String degree;//成色
	/**
	 * price and costprice are both text. Any comparison or sum needs parsing first, with null and
	 * non-numeric input handled by the caller.
	 */
	private String price;
	private String protitle;
	/**
	 * protype and protypeid are kept apart. Updating only one leaves them describing different
	 * types.
	 */
	private String protype;
	private String contactWay;
	private String brand;//品牌
	/**
	 * proissale is text, not a boolean, and defaults to null.
	 */
	private String proissale;
	/**
	 * The probuyuser fields describe the buying side and the productuser fields the listing's own
	 * user. Each pair is set independently.
	 */
	private String probuyuserid;
	private String probuyusername;
	private String productusername;
	/**
	 * This is the sole primitive field, so it reads as 0 when unset, while every other field reads
	 * as null.
	 */
	private long productuseractiontime;
	private String productStory;
	private String productimage;
	private String productuserid;
	/**
	 * productuserdistan is a String like NearLocaBean's distance, so no unit or number format is
	 * enforced here.
	 */
	private String productuserdistan;
	/**
	 * contactWay, productusercontact and phone are three independent fields. Setting one does not
	 * fill the others.
	 */
	private String productusercontact;
	private String phone;
	private String protypeid;
	
	private String costprice;
	
	
	private String isCollect;
	
	@Override
	public String toString() {
		// Lists all twenty-two fields in declaration order. Nulls print as null, and phone numbers
		// and contact values are included verbatim.
		return "ProductBean [productid=" + productid + ", prostory=" + prostory
				+ ", degree=" + degree + ", price=" + price + ", protitle="
				+ protitle + ", protype=" + protype + ", contactWay="
				+ contactWay + ", brand=" + brand + ", proissale=" + proissale
				+ ", probuyuserid=" + probuyuserid + ", probuyusername="
				+ probuyusername + ", productusername=" + productusername
				+ ", productuseractiontime=" + productuseractiontime
				+ ", productStory=" + productStory + ", productimage="
				+ productimage + ", productuserid=" + productuserid
				+ ", productuserdistan=" + productuserdistan
				+ ", productusercontact=" + productusercontact + ", phone="
				+ phone + ", protypeid=" + protypeid + ", costprice="
				+ costprice + ", isCollect=" + isCollect + "]";
	}
	public String getIsCollect() {
		return isCollect;
	}
	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}
	public String getCostprice() {
		return costprice;
	}
	public void setCostprice(String costprice) {
		this.costprice = costprice;
	}
	public String getProtypeid() {
		return protypeid;
	}
	public void setProtypeid(String protypeid) {
		this.protypeid = protypeid;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getProductuserdistan() {
		return productuserdistan;
	}
	public void setProductuserdistan(String productuserdistan) {
		this.productuserdistan = productuserdistan;
	}
	public String getProductuserid() {
		return productuserid;
	}
	public void setProductuserid(String productuserid) {
		this.productuserid = productuserid;
	}
	public String getProductimage() {
		return productimage;
	}
	public void setProductimage(String productimage) {
		this.productimage = productimage;
	}
	public String getProductStory() {
		return productStory;
	}
	public void setProductStory(String productStory) {
		this.productStory = productStory;
	}
	public String getProductusername() {
		return productusername;
	}
	public void setProductusername(String productusername) {
		this.productusername = productusername;
	}
	public long getProductuseractiontime() {
		return productuseractiontime;
	}
	public void setProductuseractiontime(long productuseractiontime) {
		this.productuseractiontime = productuseractiontime;
	}
	public String getProductusercontact() {
		return productusercontact;
	}
	public void setProductusercontact(String productusercontact) {
		this.productusercontact = productusercontact;
	}
	public String getProductid() {
		return productid;
	}
	public void setProductid(String productid) {
		this.productid = productid;
	}
	public String getProstory() {
		return prostory;
	}
	public void setProstory(String prostory) {
		this.prostory = prostory;
	}
	public String getDegree() {
		return degree;
	}
	public void setDegree(String degree) {
		this.degree = degree;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getProtitle() {
		return protitle;
	}
	public void setProtitle(String protitle) {
		this.protitle = protitle;
	}
	public String getProtype() {
		return protype;
	}
	public void setProtype(String protype) {
		this.protype = protype;
	}
	public String getContactWay() {
		return contactWay;
	}
	public void setContactWay(String contactWay) {
		this.contactWay = contactWay;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getProissale() {
		return proissale;
	}
	public void setProissale(String proissale) {
		this.proissale = proissale;
	}
	public String getProbuyuserid() {
		return probuyuserid;
	}
	public void setProbuyuserid(String probuyuserid) {
		this.probuyuserid = probuyuserid;
	}
	public String getProbuyusername() {
		return probuyusername;
	}
	public void setProbuyusername(String probuyusername) {
		this.probuyusername = probuyusername;
	}
}
