/*
 * Static help screen that only inflates the help layout; it wires no listeners and loads no data.
 */
package com.zalvodex.gnetlink.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalvodex.gnetlink.R;

/**
 * @Description: 帮助信息界面
 *
 */
public class HelpView extends BaseView  {

    public HelpView(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected void initWidget() {
        showView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.activity_help, null);
    }

    @Override
    protected void setListener() {

    }


}
