/*
 * Serializable entry for one chat list row, holding a head photo, user name, action time, message
 * text, a NearLocaBean for the user and an unread marker.
 */
package com.telnefen.bravolor.bean;

import java.io.Serializable;

public class ChatList2Bean implements Serializable{

	private String headphoto;
	private String username;
	private long actiontime;
	private String chatmess;
	/**
	 * Serializing this bean also serializes this NearLocaBean, which must itself be serializable
	 * for that to succeed.
	 */
	private NearLocaBean user;
	/**
	 * Kept as a String rather than a boolean, so callers compare its text.
	 */
	private String isHaveNoRead;
	
	public String getHeadphoto() {
		return headphoto;
	}
	public void setHeadphoto(String headphoto) {
		this.headphoto = headphoto;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public long getActiontime() {
		return actiontime;
	}
	public void setActiontime(long actiontime) {
		this.actiontime = actiontime;
	}
	public String getChatmess() {
		return chatmess;
	}
	public void setChatmess(String chatmess) {
		this.chatmess = chatmess;
	}
	public NearLocaBean getUser() {
		return user;
	}
	public void setUser(NearLocaBean user) {
		this.user = user;
	}
	public String getIsHaveNoRead() {
		return isHaveNoRead;
	}
	public void setIsHaveNoRead(String isHaveNoRead) {
		this.isHaveNoRead = isHaveNoRead;
	}
	
	
}
