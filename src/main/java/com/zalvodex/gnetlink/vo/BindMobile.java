/*
 * Serializable holder pairing a phone number with the time it was bound; both values are plain
 * strings with no parsing or validation.
 */
package com.zalvodex.gnetlink.vo;

import java.io.Serializable;

/**
 * 绑定手机号码
 *
 */
public class BindMobile implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String bnd_time;//绑定的时间
	private String mobile_phone;//手机号码
	
	
	/**
	 * The no-argument constructor leaves both fields null until the setters fill them.
	 */
	public BindMobile() {
		super();
	}
	public BindMobile(String bnd_time, String mobile_phone) {
		super();
		this.bnd_time = bnd_time;
		this.mobile_phone = mobile_phone;
	}
	public String getMobile_phone() {
		return mobile_phone;
	}
	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}
	public String getBnd_time() {
		return bnd_time;
	}
	public void setBnd_time(String bnd_time) {
		this.bnd_time = bnd_time;
	}
}
