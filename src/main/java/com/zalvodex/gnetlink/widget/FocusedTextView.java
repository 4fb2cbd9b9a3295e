/*
 * A TextView whose isFocused always answers true, whatever the real focus state. The three
 * constructors mirror TextView's, so the view can be created in code or inflated from layout XML,
 * with or without a default style.
 */
package com.zalvodex.gnetlink.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that always counts as focused, so its marquee keeps running.
 */
public class FocusedTextView extends TextView {

	public FocusedTextView(Context context) {
		super(context);
	}

	public FocusedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FocusedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
