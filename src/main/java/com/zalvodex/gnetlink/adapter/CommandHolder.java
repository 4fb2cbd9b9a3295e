/*
 * Groups one TextView reference, kept package-private so only classes in this package use it.
 */
package com.zalvodex.gnetlink.adapter;

import android.widget.TextView;

class CommandHolder {
	TextView dataText;
}
