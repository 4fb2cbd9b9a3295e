/*
 * Listener told only whether a command succeeded or failed, with no payload.
 */
package com.zalvodex.callback;

public interface CommandStateListener {

	void onSuccess();

	void onFailure();

}
