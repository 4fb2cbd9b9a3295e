/*
 * Base for screens that supply a content view to the activity. The constructor runs initWidget and
 * then setListener, so a subclass must assign showView in initWidget before it calls findViewById.
 * Subclass field initializers run only after this constructor returns. manager and activity are
 * taken from the UIManager singleton when the view is built. processLogic, onClick and onPause do
 * nothing here and are overridden as needed.
 */
package com.zalvodex.gnetlink.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalvodex.gnetlink.activity.BaseActivity;
import com.zalvodex.gnetlink.view.manager.UIManager;

import java.io.Serializable;

public abstract class BaseView implements View.OnClickListener, Serializable {
	private static final long serialVersionUID = 1L;
	protected Context context;
	protected UIManager manager = UIManager.getInstance();
	protected BaseActivity activity = manager.getActivity();
	protected ViewGroup showView;
	protected Bundle bundle;

	public BaseView(Context context, Bundle bundle) {
		this.context = context;
		this.bundle = bundle;
		initWidget();
		setListener();
	}

	public View getView() {
		// Full-size RelativeLayout params are added only when the view has none, so params that
		// are already set are kept.
		if (showView.getLayoutParams() == null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			showView.setLayoutParams(params);
		}
		return showView;
	}

	public void processLogic() {
	}

	@Override
	public void onClick(View v) {
	}

	protected abstract void initWidget();

	protected abstract void setListener();

	protected View findViewById(int resid) {
		return showView.findViewById(resid);
	}

	public void onPause() {
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
}
