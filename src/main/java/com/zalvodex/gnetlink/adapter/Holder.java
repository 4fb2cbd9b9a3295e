/*
 * Caches the views of one notification row so a recycled row skips repeated findViewById lookups.
 */
package com.zalvodex.gnetlink.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class Holder {
	public TextView sourceText;
	public TextView contentText;
	public TextView dateText;
	public CheckBox noticeCheck;
    public ImageView arrowImage;
}
