/*
 * Holds one history entry as three strings: the command type, the send state and the send time. It
 * is Serializable, so one screen can hand an entry to another through an Intent extra.
 */
package com.zalvodex.gnetlink.vo;

import java.io.Serializable;

/**
 * One sent command of the control history; send_state "5" is success.
 */
public class CommandMsg implements Serializable {

	/**
	 * A fixed id keeps serialized instances readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String cmd_type;
	private String send_state;
	private String send_time;

	public String getCmd_type() {
		return cmd_type;
	}

	public void setCmd_type(String cmd_type) {
		this.cmd_type = cmd_type;
	}

	public String getSend_state() {
		return send_state;
	}

	public void setSend_state(String send_state) {
		this.send_state = send_state;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}
}
