/*
 * Keeps one process-wide manager that swaps BaseView screens inside a single LinearLayout and
 * handles back navigation. setMiddle must be called before the first changView, because new views
 * are built with the container's context; setActivity supplies the activity that exit finishes.
 * changView reuses a view, or creates one by reflection, keyed by simple class name. It pauses the
 * old view, runs processLogic on the new one and pushes its name onto the front of HISTORY.
 * history walks that list back to an earlier view, or exits when only the current view remains.
 */
package com.zalvodex.gnetlink.view.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvodex.gnetlink.activity.BaseActivity;
import com.zalvodex.gnetlink.util.AnimFadeUtil;
import com.zalvodex.gnetlink.view.BaseView;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 视图管理器，所有的视图切换和按back历史都通过这个类实现
 */
public class UIManager {

	private static final String TAG = "UIManager";
	
	/**
	 * 单例
	 */
	private static UIManager instance = new UIManager();

	/**
	 * 视图缓存池（视图做了单例处理），防止反复加载视图，节省内存
	 */
	private static Map<String, BaseView> views = new HashMap<String, BaseView>();

	/**
	 * 中间的容器
	 */
	private LinearLayout middle;

	/**
	 * 当前显示的视图
	 */
	private BaseView currentView;

	private BaseActivity activity;

	/**
	 * 历史记录<通过个栈来存储>
	 */
	private LinkedList<String> HISTORY = new LinkedList<String>();

	private UIManager() {
	}

	public static UIManager getInstance() {
		return instance;
	}

	public void setActivity(BaseActivity activity) {
		this.activity = activity;
	}

	public BaseActivity getActivity(){
		return activity;
	}
	
	
	
	public void setMiddle(LinearLayout middle) {
		this.middle = middle;
	}

	/**
	 * 视图切换
	 * 
	 * @param targetViewClazz
	 * @param bundle
	 */
	public void changView(Class<? extends BaseView> targetViewClazz, Bundle bundle) {
		// Re-selecting the view already shown does nothing: no history entry is added and the
		// bundle is not replaced.
		if (currentView != null && currentView.getClass() == targetViewClazz) {
			return;
		}
		String className = targetViewClazz.getSimpleName();
		BaseView targetView = null;
		if (views.containsKey(className)) {
			targetView = views.get(className);
			targetView.setBundle(bundle);
		} else {
			Constructor<? extends BaseView> constructor;
			try {
				// Needs a public (Context, Bundle) constructor; each class is built once, then
				// reused from the static cache.
				constructor = targetViewClazz.getConstructor(Context.class, Bundle.class);
				targetView = constructor.newInstance(getContext(), bundle);
				views.put(className, targetView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG,targetView.toString());

		if(currentView!=null){
			AnimFadeUtil.leftOut(currentView.getView(), 500L);
			currentView.onPause();
		}
		targetView.processLogic();
		
		View view = targetView.getView();
		middle.removeAllViews();
		middle.addView(view);

		currentView = targetView;
		
		HISTORY.addFirst(className);
		
		AnimFadeUtil.rightIn(view, 500L, 300L);

	}

	public BaseView getCurrentView() {
		return currentView;
	}

	public void clearHistory(){
		HISTORY.clear();
	}
	
	public Context getContext() {
		return middle.getContext();
	}

	/**
	 * 历史操作，点击back按钮时的操作，通过管理器实现视图的切换控制
	 */
	public boolean history() {
		// Example: after changView(A) then changView(B), HISTORY is [B, A] and B is shown. On
		// back, B matches the current view with two entries, so it is dropped and the method
		// recurses. A now differs, so A is shown and the call returns true with HISTORY left as
		// [A]. The next back finds one matching entry and exits.
		String className = "";
		if (HISTORY.size() > 0) {
			className = HISTORY.getFirst();
		}
		// 最近一条记录
		if (!TextUtils.isEmpty(className)) {
			BaseView targetView = views.get(className);
			if (targetView != null) {
				// 去除连续的操作
				if (targetView.getClass() == currentView.getClass()) {
					// 如果都是最后一个视图，则退出
					if (HISTORY.size() == 1) {
						currentView.onPause();
						exit();
						return true;
					} else {
						// 否则,移除最近一条记录，递归
						HISTORY.removeFirst();
						return history();
					}
				} else {
					currentView.onPause();
					AnimFadeUtil.rightOut(currentView.getView(), 0L);
					middle.removeAllViews();
					// 目标视图仍挂在其他父容器上时直接退出
					if (targetView.getView().getParent() != null) {
						currentView.onPause();
						exit();
						return true;
					} else {
						middle.addView(targetView.getView());
						AnimFadeUtil.leftIn(targetView.getView(), 0L);
					}
					targetView.processLogic();
					currentView = targetView;
					return true;
				}
			}
		}
		// Returns false when history is empty or its front name has no cached view, leaving back
		// handling to the caller.
		return false;
	}

	/**
	 * 视图退出
	 */
	public void exit() {
		// init keeps the activity and middle references, so getActivity still works after exit.
		init();
		activity.finish();

	}

	/**
	 * 初始化所有资源
	 */
	public void init() {
		views.clear();
		HISTORY.clear();
		currentView = null;
	}
}
