/*
 * Serializable record for one invite row with a name, a phone string and the isyaoqing flag;
 * userphone is write-only.
 */
package com.telnefen.bravolor.bean;

import java.io.Serializable;

public class InviteFriendBean implements Serializable{

	private String username;
	private String userphone;
	private String isyaoqing;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}
	public String getIsyaoqing() {
		return isyaoqing;
	}
	public void setIsyaoqing(String isyaoqing) {
		this.isyaoqing = isyaoqing;
	}
}
