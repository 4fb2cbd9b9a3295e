/*
 * Carries one feedback submission: a contact string and the feedback text, set together by the
 * only constructor and changeable later through setters.
 */
package com.zalvodex.gnetlink.vo;

/**
 * 意见反馈的 事实体
 *
 */
public class FeedbackInfo {
	private String contact;
	private String feedback_content;
	
	public FeedbackInfo(String contact, String feedback_content) {
		super();
		this.contact = contact;
		this.feedback_content = feedback_content;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getFeedback_content() {
		return feedback_content;
	}
	public void setFeedback_content(String feedback_content) {
		this.feedback_content = feedback_content;
	}
	
}
