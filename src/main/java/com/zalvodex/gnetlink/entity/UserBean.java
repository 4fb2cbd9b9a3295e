/*
 * Serializable record of a user and their vehicle: identity, contact numbers, plate, frame number,
 * type, color and sales channel. Every field is a string with a plain getter and setter. initUser
 * overwrites every field at once, either from another instance or with empty strings, so one
 * object can be reused across logins.
 */
package com.zalvodex.gnetlink.entity;

import java.io.Serializable;

public class UserBean implements Serializable{

	/**
	 * Java serialization checks this number when reading, so changing it makes instances
	 * serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Separate from mobilenumber; initUser copies and clears both independently.
	 */
	private String mobilephone;

	/** 用户标识 **/
	private String id;

	/** 用户唯一uuid **/
	private String uuid;

	/** 用户唯一tuid **/
	private String tuid;

	/** 用户名字 **/
	private String realname;

	/** 用户性别 **/
	private String gender;

	/** 身份证号 **/
	private String certificate_num;

	/** 用户手机号码 **/
	private String mobilenumber;

	/** 绑定手机 **/
	private String binding_phone;

	/** 车牌 **/
	private String veh_no;

	/** 车架号 **/
	private String frame_no;

	/** 车型 **/
	private String vehicle_type;

	/** 车身颜色 **/
	private String body_color;

	/** 销售渠道 **/
	private String sales_name;

	/** 销售地址* */
	private String sales_address;

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getTuid() {
		return tuid;
	}

	public void setTuid(String tuid) {
		this.tuid = tuid;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCertificate_num() {
		return certificate_num;
	}

	public void setCertificate_num(String certificate_num) {
		this.certificate_num = certificate_num;
	}

	public String getMobilenumber() {
		return mobilenumber;
	}

	public void setMobilenumber(String mobilenumber) {
		this.mobilenumber = mobilenumber;
	}

	public String getBinding_phone() {
		return binding_phone;
	}

	public void setBinding_phone(String binding_phone) {
		this.binding_phone = binding_phone;
	}

	public String getVeh_no() {
		return veh_no;
	}

	public void setVeh_no(String veh_no) {
		this.veh_no = veh_no;
	}

	public String getFrame_no() {
		return frame_no;
	}

	public void setFrame_no(String frame_no) {
		this.frame_no = frame_no;
	}

	public String getVehicle_type() {
		return vehicle_type;
	}

	public void setVehicle_type(String vehicle_type) {
		this.vehicle_type = vehicle_type;
	}

	public String getBody_color() {
		return body_color;
	}

	public void setBody_color(String body_color) {
		this.body_color = body_color;
	}

	public String getSales_name() {
		return sales_name;
	}

	public void setSales_name(String sales_name) {
		this.sales_name = sales_name;
	}

	public String getSales_address() {
		return sales_address;
	}

	public void setSales_address(String sales_address) {
		this.sales_address = sales_address;
	}

	/**
	 * Replaces all fifteen fields in one pass, so no value from a previous user survives.
	 */
	public void initUser(UserBean user) {
		// A null argument resets every field to "" rather than null, so getters return empty
		// strings after a reset.
		if (user == null) {
			binding_phone = "";
			veh_no = "";
			frame_no = "";
			vehicle_type = "";
			body_color = "";
			sales_name = "";
			sales_address = "";
			id = "";
			uuid = "";
			tuid = "";
			realname = "";
			gender = "";
			certificate_num = "";
			mobilenumber = "";
			mobilephone = "";
		} else {
			// Copies field by field; a null field in the source stays null here. Passing this
			// object itself leaves every value unchanged.
			binding_phone = user.getBinding_phone();
			veh_no = user.getVeh_no();
			frame_no = user.getFrame_no();
			vehicle_type = user.getVehicle_type();
			body_color = user.getBody_color();
			sales_name = user.getSales_name();
			sales_address = user.getSales_address();
			id = user.getId();
			uuid = user.getUuid();
			tuid = user.getTuid();
			realname = user.getRealname();
			gender = user.getGender();
			certificate_num = user.getCertificate_num();
			mobilenumber = user.getMobilenumber();
			mobilephone = user.getMobilephone();
		}
	}

}
