/*
 * Single callback receiving a toggle's new on/off state as a boolean.
 */
package com.zalvodex.gnetlink.callback;

public interface ToggleListener {

	void toggleChange(boolean isOn);

}
