/*
 * Callback contract for a condition query: success, failure, and finish hooks.
 */
package com.zalvodex.gnetlink.callback;

public interface QuerConditionListener {
	public void onSuccess();
	public void onFailure();
	public void onFinish();
}
