/*
 * Holds one notification as strings plus a read flag, and a local checked flag that does not come
 * from the server. addAll merges another instance into this one field by field, and toString
 * prints only the id, the title and the two flags.
 */
package com.zalvodex.gnetlink.vo;

import java.io.Serializable;

/**
 * One notification; checked marks it for deletion in the list's edit mode.
 */
public class SendMsg implements Serializable {

	private static final long serialVersionUID = 1L;
	private String msgid;
	private String title;
	private String content;
	private String detail_content;
	private String source;
	private String addtime;
	private int isread;// 0:未读 1:已读
	/**
	 * addAll does not copy checked, so a merge leaves the deletion mark as the user set it.
	 */
	private boolean checked;

	/**
	 * Takes every field the detail has; the others keep their values.
	 */
	public void addAll(SendMsg detail) {
		// Null string fields in detail are skipped, so a detail carrying only detail_content keeps
		// this title and content. isread has no null state and is always copied, even when it is
		// 0.
		if (detail.msgid != null) msgid = detail.msgid;
		if (detail.title != null) title = detail.title;
		if (detail.content != null) content = detail.content;
		if (detail.detail_content != null) detail_content = detail.detail_content;
		if (detail.source != null) source = detail.source;
		if (detail.addtime != null) addtime = detail.addtime;
		isread = detail.isread;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDetail_content() {
		return detail_content;
	}

	public void setDetail_content(String detail_content) {
		this.detail_content = detail_content;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public String toString() {
		// Content, detail_content, source and addtime are left out of this text.
		return "SendMsg [msgid=" + msgid + ", title=" + title + ", isread=" + isread + ", checked=" + checked + "]";
	}
}
