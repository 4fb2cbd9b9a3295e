/*
 * Carries the session header, which holds the access token and user ids sent with requests, plus
 * an error code and message that responses fill in. initUserCarInfo refreshes the ids from a
 * UserBean without touching access_token. The JSONField annotations keep errcode and errmsg out of
 * serialized output, so a header written out holds only the token and ids.
 */
package com.zalvodex.gnetlink.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The "ntspheader" every API call sends: the token and ids login hands out. Read back from each
 * response for its errcode and errmsg.
 */
public class NtspheaderBean {

	private String access_token;
	private String uuid;
	private String tuid;
	private String mobilenumber;
	private int errcode;
	private String errmsg;

	/**
	 * Takes the user's ids and number from the queried profile; the token stays.
	 */
	public void initUserCarInfo(UserBean user) {
		// Null fields of the profile are skipped, so a partial profile never wipes an id already
		// held.
		if (user.getUuid() != null) {
			uuid = user.getUuid();
		}
		if (user.getTuid() != null) {
			tuid = user.getTuid();
		}
		if (user.getMobilenumber() != null) {
			mobilenumber = user.getMobilenumber();
		}
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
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

	public String getMobilenumber() {
		return mobilenumber;
	}

	public void setMobilenumber(String mobilenumber) {
		this.mobilenumber = mobilenumber;
	}

	@JSONField(serialize = false)
	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	@JSONField(serialize = false)
	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
}
