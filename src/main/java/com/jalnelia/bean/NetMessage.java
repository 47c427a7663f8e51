/*
 * Carries one message's content, sender name, id and image, send time, state and xtype, plus
 * type_tran, which the SEND and RECV constants give values for. All fields are package-private and
 * read or written through getters and setters.
 */
package com.jalnelia.bean;

public class NetMessage {
	
	public static final int SEND = 1;//发送
	public static final int RECV = 2;//接收
	
	String content;
	String from_name;
	/**
	 * Boxed Long, so it stays null until setSend_time is called.
	 */
	Long send_time;
	String from_id;
	String from_image;
	String state;//消息发送状态
	String xtype;//消息类型
	/**
	 * Defaults to 0, which matches neither SEND (1) nor RECV (2) until setType_tran runs.
	 */
	int type_tran;//消息类型（发送或接受）
	
	/**
	 * Both static getters return the constant fields unchanged, exposing them under getter-style
	 * names.
	 */
	public static int getSEND() {
		return SEND;
	}
	public static int getRECV() {
		return RECV;
	}
	public int getType_tran() {
		return type_tran;
	}
	public void setType_tran(int type_tran) {
		this.type_tran = type_tran;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getFrom_name() {
		return from_name;
	}
	public void setFrom_name(String from_name) {
		this.from_name = from_name;
	}
	public Long getSend_time() {
		return send_time;
	}
	public void setSend_time(Long send_time) {
		this.send_time = send_time;
	}
	public String getFrom_id() {
		return from_id;
	}
	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}
	public String getFrom_image() {
		return from_image;
	}
	public void setFrom_image(String from_image) {
		this.from_image = from_image;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getXtype() {
		return xtype;
	}
	public void setXtype(String xtype) {
		this.xtype = xtype;
	}
}
