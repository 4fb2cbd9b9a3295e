/*
 * A screen that lists the numbers bound to the account in a fixed five-row list. processLogic sets
 * the title, attaches an empty adapter, then fetches the numbers with queryBindMobile and
 * refreshes the rows from the parsed "phone_list". A row with no number shows an input field and a
 * bind button. On a successful bind, the number is added to the list with today's date. A bound
 * row shows its number and an unbind button, and a successful unbind removes that row's entry by
 * position. Every change then calls notifyDataSetChanged.
 */
package com.zalvodex.gnetlink.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.ZalvodexApplication;
import com.zalvodex.gnetlink.api.UserAPI;
import com.zalvodex.gnetlink.net.FastJsonHttpResponseHandler;
import com.zalvodex.gnetlink.parse.BaseParser;
import com.zalvodex.gnetlink.vo.BindMobile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BindMobileView extends BaseView{

	private ListView mListView;
	
	private BindMobileAdapter adapter;
	
	public BindMobileView(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected void initWidget() {
		showView = (ViewGroup) View.inflate(context, R.layout.bind_layout, null);
		mListView = (ListView) findViewById(R.id.lv_bind_mobile);
		// This title is replaced when processLogic runs.
		activity.titleText.setText(R.string.more_details);
	}
	
	@Override
	protected void setListener() {
	}
	
	@Override
	public void processLogic() {
		activity.titleText.setText(R.string.title_user_manager);

		// Passing null keeps the adapter's empty list, so all five rows show the bind form until
		// the response arrives.
		adapter = new BindMobileAdapter(context, null);
		mListView.setAdapter(adapter);

		UserAPI userAPI = new UserAPI();
		userAPI.queryBindMobile(context, ZalvodexApplication.getInstance()
				.getNtspheader(),
				new FastJsonHttpResponseHandler(context) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						List<BindMobile> mobiles = new BaseParser(context)
								.parseJSON(response, BindMobile.class, "phone_list");
						// setData ignores null, so if parsing yields null the earlier list stays.
						adapter.setData(mobiles);
						adapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The switch has only a default branch, so every click sets this same title.
		String title = activity.getString(R.string.title_activity_user_bind_mobile);
		switch (v.getId()) {
		default:
			break;
		}
		activity.titleText.setText(title);
	}

	@SuppressLint("ViewHolder")
	class BindMobileAdapter extends BaseAdapter {

		private Context context;
		private List<BindMobile> mobiles = new ArrayList<BindMobile>();
		/**
		 * getCount always returns this value, no matter how many numbers are bound.
		 */
		private final int Length = 5;
		
		public BindMobileAdapter(Context context, ArrayList<BindMobile> mobiles) {
			this.context = context;
			if (mobiles != null){
				this.mobiles = mobiles;
			} 
		}
		
		/**
		 * The given list is stored itself, so the later add and remove calls change that same
		 * list.
		 */
		public void setData(List<BindMobile> mobiles){
			if (mobiles != null){
				this.mobiles = mobiles;
			}
		}

		@Override
		public int getCount() {
			return Length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so each row gets
			// new listeners bound to its own position.
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_bind_mobile, null);
			// 未绑定界面
			final LinearLayout bindLayout = (LinearLayout) view.findViewById(R.id.layout_bind_mobile);
			final EditText edit = (EditText) view.findViewById(R.id.et_bind_mobile_number);
			ImageButton bindBtn = (ImageButton) view.findViewById(R.id.ib_bind);
			
			// 已绑定界面
			final LinearLayout unbindLayout = (LinearLayout) view.findViewById(R.id.layout_unbind_mobile);
			TextView text = (TextView) view.findViewById(R.id.tv_unbind_mobile_text);
			TextView number = (TextView) view.findViewById(R.id.tv_unbind_mobile_number);
			ImageButton unbindBtn = (ImageButton) view.findViewById(R.id.ib_unbind);
			
			// With two bound numbers, positions 0 and 1 show those numbers and positions 2 to 4
			// show the bind form; with an empty list, size minus one is -1 and every row shows the
			// form.
			if (position > mobiles.size() - 1) {
				bindLayout.setVisibility(View.VISIBLE);
				unbindLayout.setVisibility(View.GONE);

				bindBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						UserAPI userAPI = new UserAPI();
						userAPI.bindMobile(context, ZalvodexApplication.getInstance().getNtspheader(), edit.getText().toString(), new FastJsonHttpResponseHandler(context){

							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd");   
								// The number is read from the field again when the response
								// arrives and is stored with the current date as yyyy-MM-dd.
								mobiles.add(new BindMobile(sDateFormat.format(new Date()), edit.getText().toString()));
								notifyDataSetChanged();
							}
							
						});
					}
				});
			} else {
				// The number is captured now, so unbind sends the number this row showed when it
				// was built.
				final String mobileNum = mobiles.get(position).getMobile_phone();
				bindLayout.setVisibility(View.GONE);
				unbindLayout.setVisibility(View.VISIBLE);
				// The label counts from 1, so position 0 reads as number 1.
				text.setText("已绑定号码" + (position + 1) + ":");
				number.setText(mobileNum);
				unbindBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						UserAPI userAPI = new UserAPI();
						userAPI.unBindMobile(context, ZalvodexApplication.getInstance().getNtspheader(), mobileNum, new FastJsonHttpResponseHandler(context){

							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								// Removal is by the captured position; the entries after it move
								// up one place when the list redraws.
								mobiles.remove(position);
								notifyDataSetChanged();
							}
						});
					}
				});
			}
			return view;
		}
	}
}
