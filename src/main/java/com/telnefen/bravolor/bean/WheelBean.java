/*
 * Serializable first level of a two-level choice list: an id, a display name and the
 * WheelSecondBean entries shown under it.
 */
package com.telnefen.bravolor.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WheelBean implements Serializable{

	private int id;
	private String name;
	private ArrayList<WheelSecondBean> data;

	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<WheelSecondBean> getData() {
		return data;
	}
	public void setData(ArrayList<WheelSecondBean> data) {
		this.data = data;
	}
}
