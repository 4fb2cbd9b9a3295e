/*
 * A map view subclass that holds two markers: the car, which has a callout, and the user's
 * position. On the first surface creation that finds a renderer, it sets zoom 7, creates and adds
 * both markers, and then fires the registered callback. Until then both markers are null, so the
 * show methods do nothing. The callback has to be registered before that first creation, or it is
 * never called.
 */
package com.zalvodex.gnetlink.location.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ellaza.map.CalloutStyle;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapView;
import com.ellaza.map.Vector2D;
import com.zalvodex.callback.CallBack;
import com.zalvodex.gnetlink.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CarLocationMapView extends MapView {
	private MapRenderer mRenderer;
	/**
	 * Once set, later surface recreations return early, so the markers are never added to the
	 * renderer twice.
	 */
	private boolean mInited = false;
	private CallBack sufacCreatedCallBack;
	private CustomAnnotation carAnnotation; 
	private CustomAnnotation myAnnotation;
	
	public CarLocationMapView(Context context) {
		super(context);
	}

	public CarLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void init(){
		carAnnotation = new CustomAnnotation(2, new Point(), R.drawable.ic_car_annotation, new Vector2D(0.5f, 1f), BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_car_annotation));
		carAnnotation.setClickable(false);
		// The callout style is read, changed, and set back so that the address title shows in
		// white at size 13.
		CalloutStyle curCalloutStyle = carAnnotation.getCalloutStyle();
		curCalloutStyle.anchor.set(0.5f, 0);
		curCalloutStyle.titleSize = 13;
		curCalloutStyle.titleColor = 0xFFFFFFFF;
		carAnnotation.setCalloutStyle(curCalloutStyle);
		mRenderer.addAnnotation(carAnnotation);
		
		myAnnotation = new CustomAnnotation(2, new Point(), R.drawable.ic_location, new Vector2D(0.5f, 0.5f), BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_location));
		mRenderer.addAnnotation(myAnnotation);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		if (mInited) {
			return;
		}

		// With no renderer yet, mInited stays false, so the next surface creation tries again.
		if (getMapRenderer() != null) {
			this.mRenderer = getMapRenderer();
			this.mRenderer.setZoomLevel(7f);
			mInited = true;
			init();
			if (null != sufacCreatedCallBack)
				sufacCreatedCallBack.callback(null);
		}
	}

	/**
	 * Only the last registered callback is kept. Because of the mInited guard, it fires at most
	 * once.
	 */
	public void onSurfaceCreated(CallBack callback) {
		this.sufacCreatedCallBack = callback;
	}
	
	public void showCarLocation(Point point, String address){
		// the annotation only exists once the map surface has been created
		if(point != null && carAnnotation != null){
			carAnnotation.setPosition(point);
			// A null or empty address hides the callout but leaves any earlier title on the
			// annotation.
			if(!TextUtils.isEmpty(address)){
				carAnnotation.setTitle(address);
				carAnnotation.showCallout(true);
			}else{
				carAnnotation.showCallout(false);
			}
			// Each car update recenters the map on the car. showMyLocation never recenters.
			if(mRenderer != null)
				mRenderer.setWorldCenter(carAnnotation.getPosition());
		}
		
	}
	
	public void showMyLocation(Point point){
		if(myAnnotation != null && point != null)
			myAnnotation.setPosition(point);
		
	}
	
}
