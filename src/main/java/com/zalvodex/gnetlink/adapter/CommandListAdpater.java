/*
 * Builds one icon-over-text label for each of eleven fixed labels, picking an exception or normal
 * icon from a parallel status list. The labels, diagnosis type and icon arrays share one index,
 * and getCount comes from labels alone. So the status list, set through a constructor or setData,
 * must hold at least that many entries before getView runs. A status of 1 gives a label the
 * exception icon and a click listener that toasts a message naming that label's diagnosis type.
 */
package com.zalvodex.gnetlink.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.util.PromptManager;

import java.util.List;

public class CommandListAdpater extends BaseAdapter {

	/**
	 * Index order here must match diagnosis_type and both icon arrays, so a new label needs an
	 * entry at the same position in each of them.
	 */
	private String[] labels = { "ACU", "TPMS", "EMS", "EPS", "ESP", "PAS",
			"PEPS", "ACC", "LDW", "TCU", "BCM" };

	private int[] diagnosis_type = { R.string.diagnosis_type_acu,
			R.string.diagnosis_type_tpms, R.string.diagnosis_type_ems,
			R.string.diagnosis_type_eps, R.string.diagnosis_type_esp,
			R.string.diagnosis_type_pas, R.string.diagnosis_type_peps,
			R.string.diagnosis_type_acc, R.string.diagnosis_type_ldw,
			R.string.diagnosis_type_tcu, R.string.diagnosis_type_bcm };

	private int[] icons_normal = { R.drawable.acu_n, R.drawable.tpms_n,
			R.drawable.ems_n, R.drawable.eps_n, R.drawable.esp_n,
			R.drawable.pas_n, R.drawable.peps_n, R.drawable.acc_n,
			R.drawable.ldw_n, R.drawable.tcu_n, R.drawable.bcm_n };

	private int[] icons_exception = { R.drawable.acu_e, R.drawable.tpms_e,
			R.drawable.ems_e, R.drawable.eps_e, R.drawable.esp_e,
			R.drawable.pas_e, R.drawable.peps_e, R.drawable.acc_e,
			R.drawable.ldw_e, R.drawable.tcu_e, R.drawable.bcm_e };

	/**
	 * Per-position status, where 1 selects the exception case and any other value selects the
	 * normal one. With the one-argument constructor it stays null until setData is called.
	 */
	private List<Integer> data;

	private Context context;

	public CommandListAdpater(Context context) {
		this.context = context;
	}

	public CommandListAdpater(Context context, List<Integer> data) {
		this.context = context;
		this.data = data;
	}

	public void setData(List<Integer> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Creates a fresh TextView on every call instead of reusing the convert view, so no click
	 * listener from an earlier binding stays on a row. For example, a status of 1 at position 1
	 * gives the tpms exception icon, the text TPMS and a toast listener.
	 */
	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER_HORIZONTAL);
		int icon = data.get(position) == 1 ? icons_exception[position]
				: icons_normal[position];
		Drawable top = context.getResources().getDrawable(icon);
		// 这一步必须要做,否则不会显示.
		top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
		label.setCompoundDrawables(null, top, null, null);
		label.setText(labels[position]);

		if (data.get(position) == 1) {
			int type = diagnosis_type[position];
			// diagnosis_exception_msg is used as a format pattern, and the position's diagnosis
			// type string fills its placeholder.
			final String exceptionMsg = String.format(
					context.getString(R.string.diagnosis_exception_msg),
					context.getString(type));
			label.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					PromptManager.showToast(context, exceptionMsg);
				}
			});
		}

		return label;
	}
	
}
