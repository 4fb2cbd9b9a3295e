/*
 * Shows the server's command history for the signed-in account in a list, and opens a detail
 * screen for a tapped row. onCreate lays out the screen, attaches the row listener and then fires
 * the query. setListener reads historyList, so the view lookup in initwidget must have run before
 * it. The query asks for the first page of AppConfig.REQUEST_PAGE_SIZE entries, and its handler
 * builds a HistoryAdapter only when parsing yields a list. Each row shows commandName of its type
 * and the send time, and the row object itself goes to the detail screen as an extra.
 */
package com.zalvodex.gnetlink.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.api.UserAPI;
import com.zalvodex.gnetlink.config.AppConfig;
import com.zalvodex.gnetlink.net.FastJsonHttpResponseHandler;
import com.zalvodex.gnetlink.parse.BaseParser;
import com.zalvodex.gnetlink.vo.CommandMsg;

import java.util.List;

/**
 * The remote-control history: the commands the server recorded, newest first. A row opens its
 * detail.
 */
public class HistoryControlActivity extends BaseActivity {
	/**
	 * The activity itself, kept in a field so the anonymous listener and response handler can name
	 * it where this would mean the inner object.
	 */
	private Context context = this;
	private ListView historyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(AppConfig.TITLE_FLAG_DEFAULT, AppConfig.TITLE_FLAG_NOT_SHOW_SUBTITLE, R.layout.activity_history_control, true, this);
		setListener();
		processLogic();
	}

	@Override
	protected void initwidget() {
		historyList = (ListView) findViewById(R.id.list_history);
		titleText.setText(R.string.title_activity_history_control);
	}

	@Override
	protected void setListener() {
		super.setListener();
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, HistoryControlDetailActivity.class);
				// The adapter holds only CommandMsg rows, so the cast holds, and CommandMsg being
				// Serializable is what lets it travel in the Intent.
				intent.putExtra(AppConfig.Extra_HISTORY_CONTROL_DETAIL, (CommandMsg) parent.getItemAtPosition(position));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void processLogic() {
		// Offset 0 with REQUEST_PAGE_SIZE fetches the first page only, and this screen never
		// requests a later one.
		new UserAPI().queryHistoryCommand(context, application.getNtspheader(), 0, AppConfig.REQUEST_PAGE_SIZE, null,
				new FastJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						List<CommandMsg> commands = new BaseParser(context).parseJSON(response, CommandMsg.class, "cmd_list");
						// A null parse result leaves the list without an adapter, so the screen
						// shows no rows.
						if (commands != null) {
							historyList.setAdapter(new HistoryAdapter(commands));
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * The name a command shows under, as the detail screen titles it.
	 */
	private String commandName(String cmdType) {
		// Three known types map to their string resources, and any other type is shown as its raw
		// cmd_type text. equals is called on the constant, so a null type falls through and
		// returns null.
		if (AppConfig.REQUEST_SEND_TYPE_CLOSE_WINDOW.equals(cmdType)) {
			return getString(R.string.control_car_window_close);
		} else if (AppConfig.REQUEST_SEND_TYPE_CLOSE_DOOR.equals(cmdType)) {
			return getString(R.string.control_car_door_close);
		} else if (AppConfig.REQUEST_SEND_TYPE_SEEK_CAR.equals(cmdType)) {
			return getString(R.string.control_car_seek_close);
		}
		return cmdType;
	}

	/**
	 * Rows come from the list passed in, and ArrayAdapter serves getItem and getCount from it.
	 */
	private class HistoryAdapter extends ArrayAdapter<CommandMsg> {

		HistoryAdapter(List<CommandMsg> commands) {
			super(context, R.layout.item_history_control, commands);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is, since both of its text views are overwritten
			// below.
			View view = convertView != null ? convertView
					: LayoutInflater.from(context).inflate(R.layout.item_history_control, parent, false);
			CommandMsg command = getItem(position);
			((TextView) view.findViewById(R.id.record_window_title)).setText(commandName(command.getCmd_type()));
			((TextView) view.findViewById(R.id.txt_history_time)).setText(command.getSend_time());
			return view;
		}
	}
}
