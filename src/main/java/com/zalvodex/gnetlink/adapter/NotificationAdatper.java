/*
 * Binds a list of SendMsg messages to rows inflated from item_notice, recycling rows through a
 * Holder stored as each row view's tag. One edit flag, set with setEditFlag, switches every bound
 * row between a selection checkbox and an arrow icon that reflects the read state. The flag is
 * read only inside getView, so rows already on screen keep their old mode until the list redraws
 * them, for example after notifyDataSetChanged.
 */
package com.zalvodex.gnetlink.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.util.Logger;
import com.zalvodex.gnetlink.vo.SendMsg;

import java.util.List;

public class NotificationAdatper extends BaseAdapter {

	private List<SendMsg> data;
	private Context context;
	private boolean isEditFlag;
	public int count;
	/**
	 * Reassigned at the start of each getView call; it only carries the current row's holder
	 * within that call.
	 */
	private Holder holder;
	
	public NotificationAdatper(List<SendMsg> data,Context context){
		 this.data = data ;
		 this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SendMsg msg = data.get(position);
		holder = null;
		// A null convertView means no row is available for reuse, so the layout is inflated and
		// its child views are looked up once and stored in the tag. Otherwise the tag already
		// holds them.
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_notice, null);
			holder.sourceText = (TextView) convertView.findViewById(R.id.txt_source);
			holder.contentText = (TextView) convertView.findViewById(R.id.txt_content);
			holder.dateText = (TextView) convertView.findViewById(R.id.txt_date);
			holder.noticeCheck = (CheckBox) convertView.findViewById(R.id.checkbox_notice);
			holder.arrowImage = (ImageView) convertView.findViewById(R.id.img_arrow);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		holder.sourceText.setText(msg.getSource());
		holder.contentText.setText(msg.getContent());
		holder.dateText.setText(msg.getAddtime());
		// Checked state is set on every bind because a recycled row would otherwise keep the
		// checkbox state of the message it showed before.
		holder.noticeCheck.setChecked(msg.isChecked());
        Logger.d("test", msg.toString());
        // Both branches set the visibility of the arrow and the checkbox, since a recycled row may
        // come from the other mode.
        if(isEditFlag){
        	holder.arrowImage.setVisibility(View.GONE);
			holder.noticeCheck.setVisibility(View.VISIBLE);
		}else{
			holder.arrowImage.setVisibility(View.VISIBLE);
			// An isread value of 0 shows the unread icon, and any other value shows the yellow
			// right arrow.
			holder.arrowImage.setImageResource(msg.getIsread() == 0 ? R.drawable.ic_unread : R.drawable.ic_arrow_yellow_right);    
			holder.noticeCheck.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public void setEditFlag(boolean isEdit){
		isEditFlag = isEdit;
	}
}
