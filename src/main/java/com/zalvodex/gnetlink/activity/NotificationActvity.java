/*
 * Lists the user's notifications in pages of 100 and lets the user check several of them for
 * deletion in an edit mode. Each fetched page is appended to a shared list that the adapter shows,
 * and that list is the source for selection, deletion and opening details. A successful delete
 * resets paging and reloads from the first page. A tap outside edit mode opens the detail screen
 * with the tapped message.
 */
package com.zalvodex.gnetlink.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.adapter.NotificationAdatper;
import com.zalvodex.gnetlink.api.UserAPI;
import com.zalvodex.gnetlink.config.AppConfig;
import com.zalvodex.gnetlink.net.FastJsonHttpResponseHandler;
import com.zalvodex.gnetlink.parse.BaseParser;
import com.zalvodex.gnetlink.vo.SendMsg;

import java.util.ArrayList;
import java.util.List;

public class NotificationActvity extends BaseActivity {
	private Context context = this;
	/**
	 * data holds only the most recently fetched page; group holds every loaded message and backs
	 * the adapter.
	 */
	private List<SendMsg> data;
	private List<SendMsg> group = new ArrayList<SendMsg>();
	ListView noteiceList;
	private NotificationAdatper notificationAdatper;
	TextView editButton, checkAllButton, cancelButton, deleteButton;
	RelativeLayout editLayout;
	private boolean isEditFlag;
	private int lastVisiblePosition;
	private boolean isLastRow;
	private static final int REQUEST_PAGE_SIZE = 100;
	/**
	 * The next page index to request; processLogic post-increments it, so the first request is
	 * page 0.
	 */
	private int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(AppConfig.TITLE_FLAG_DEFAULT, AppConfig.TITLE_FLAG_NOT_SHOW_SUBTITLE, R.layout.activity_notices, true, this);
		setListener();
		processLogic();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_check_all:
			setCheckforAll(true);
			break;
		case R.id.btn_cancel:
			setCheckforAll(false);
			break;
		case R.id.btn_delete:
			// Checked ids are joined and the trailing comma is cut off, so ids 5 and 9 become
			// "5,9".
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < group.size(); i++) {
				SendMsg msg = group.get(i);
				if (msg.isChecked()) {
					sb.append(msg.getMsgid() + ",");
				}
			}
			String noticationId = sb.toString();
			// If nothing is checked, no request is sent and edit mode stays on.
			if (!TextUtils.isEmpty(noticationId)) {
				noticationId = noticationId.substring(0,
						noticationId.lastIndexOf(","));
				deleteNotificationListEngine(noticationId);
				isEditFlag = false;
				editLayout.setVisibility(View.GONE);
				editButton.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_edit:

			// Edit mode can be entered only once at least one message is loaded.
			if (group.size() != 0) {
				isEditFlag = true;
				editLayout.setVisibility(View.VISIBLE);
				editButton.setVisibility(View.GONE);
				notificationAdatper.setEditFlag(true);
				notificationAdatper.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	private void setCheckforAll(boolean isCheckforAllFlag) {
		for (SendMsg msg : group) {
			msg.setChecked(isCheckforAllFlag);
		}
		notificationAdatper.notifyDataSetChanged();
	}

	private void deleteNotificationListEngine(String noticationId) {
		UserAPI userAPI = new UserAPI();
		userAPI.deleteNotification(context, application.getNtspheader(),
				noticationId, new FastJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// Paging restarts at page 0 and the list is emptied, so the reload
						// replaces the old entries instead of appending to them.
						currentPage = 0;
						group.clear();
						// With the flag false, setAdapter builds a fresh adapter; with it true,
						// the existing adapter is reused.
						getNotificationListEngine(currentPage, isEditFlag);
					}
				});
	}

	@Override
	protected void setListener() {
		super.setListener();
		cancelButton.setOnClickListener(this);
		checkAllButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		noteiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Object obj = noteiceList.getItemAtPosition(position);
				SendMsg msg = (SendMsg) obj;

				// In edit mode a tap flips both the message's checked state and the row's
				// checkbox, so no full adapter refresh is needed.
				if (isEditFlag) {
					CheckBox cb_status = (CheckBox) view
							.findViewById(R.id.checkbox_notice);
					if (obj != null) {
						if (msg.isChecked()) {
							msg.setChecked(false);
							cb_status.setChecked(false);
						} else {
							msg.setChecked(true);
							cb_status.setChecked(true);
						}
					}
					Log.i("test", cb_status.isChecked() + "");
				} else {
					ImageView icon = (ImageView) view
							.findViewById(R.id.img_arrow);
					// An unread message (isread 0) has its row arrow changed before the detail
					// screen opens.
					if (msg.getIsread() == 0) {
						icon.setImageResource(R.drawable.ic_arrow_yellow_right);
					}

					Intent intent = new Intent(context,
							NotificationDetailActivity.class);
					Bundle bundle = new Bundle();
					// The message is taken from group by position and sent as a serializable extra
					// for the detail screen to read.
					bundle.putSerializable("notificationExtra",
							group.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	private void getNotificationListEngine(int pageindex,
			final boolean isEditFlag) {
		UserAPI userAPI = new UserAPI();
		userAPI.notificationList(context, application.getNtspheader(),
				REQUEST_PAGE_SIZE, pageindex, new FastJsonHttpResponseHandler(
						this) {
					@Override
					public void onSuccess(JSONObject response) {
						BaseParser parser = new BaseParser(context);
						data = parser.parseJSON(response, SendMsg.class,
								"sendmsg");

						// An empty or missing page hides the edit button; a bound adapter is told that
						// the group may have been emptied.
						if (data == null || data.size() == 0) {
							editButton.setVisibility(View.GONE);
							if (notificationAdatper != null) {
								notificationAdatper.notifyDataSetChanged();
							}
							return;
						}
						editButton.setVisibility(View.VISIBLE);
						// The new page is appended, so group grows across calls until a delete
						// clears it.
						group.addAll(data);

						setAdapter(isEditFlag);
					}
				});
	}

	private void setAdapter(boolean isEditFlag) {
		// Outside edit mode a new adapter is bound to group; in edit mode the existing one is
		// reused and only refreshed.
		if (!isEditFlag) {
			notificationAdatper = new NotificationAdatper(group, context);
			noteiceList.setAdapter(notificationAdatper);
		} else {
			notificationAdatper.setEditFlag(isEditFlag);
			notificationAdatper.notifyDataSetChanged();
		}
		// For example, group 200 and data 100 give position 89, while the first page (100 and 100)
		// gives -11, which is clamped to 0.
		int position = group.size() - data.size() - 11;
		noteiceList.setSelection(position < 0 ? 0 : position);
	}

	@Override
	protected void processLogic() {
		Log.i("test", "processLogic 方法被调用");
		getNotificationListEngine(currentPage++, isEditFlag);
	}

	@Override
	protected void initwidget() {
		noteiceList = (ListView) findViewById(R.id.list_notices);

		editButton = (TextView) findViewById(R.id.btn_edit);
		editLayout = (RelativeLayout) findViewById(R.id.layout_edit);
		checkAllButton = (TextView) findViewById(R.id.btn_check_all);
		cancelButton = (TextView) findViewById(R.id.btn_cancel);
		deleteButton = (TextView) findViewById(R.id.btn_delete);

		// Shows the notification title in the title bar inherited from the base class.
		titleText.setText(R.string.title_notify);
	}

}
