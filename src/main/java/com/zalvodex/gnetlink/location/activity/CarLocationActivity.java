/*
 * Shows a car's position, fetched once from a location query, and the phone's own position from a
 * cell/GPS provider on one map view. onCreate starts the provider and the query. The query's
 * success and the map's surface-created callback both post MAP_CAR_LOCATION to the handler, and
 * the handler draws only when both mapView and carLocationBean are set, so the car marker appears
 * whichever of the two finishes last. Lifecycle callbacks forward pause, resume and destroy to the
 * map, and destroy also stops the provider.
 */
package com.zalvodex.gnetlink.location.activity;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ellaza.android.location.CellLocationProvider;
import com.ellaza.android.location.LocationListener;
import com.zalvodex.callback.CallBack;
import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.activity.BaseActivity;
import com.zalvodex.gnetlink.api.LocationAPI;
import com.zalvodex.gnetlink.config.AppConfig;
import com.zalvodex.gnetlink.entity.LocationBean;
import com.zalvodex.gnetlink.location.view.CarLocationMapView;
import com.zalvodex.gnetlink.net.FastJsonHttpResponseHandler;
import com.zalvodex.gnetlink.util.PromptManager;

@SuppressLint("HandlerLeak")
public class CarLocationActivity extends BaseActivity{
	private final int MAP_CAR_LOCATION = 1;
	private CarLocationMapView mapView;
	private CellLocationProvider mCellLocationProvider; 
	private CarLocationActivity.MyLocationListener mListener;
	private LocationBean carLocationBean;
	
	/**
	 * The message can arrive twice, once from the query and once from the surface callback.
	 * Redrawing just moves the marker to the same point again.
	 */
	private Handler mapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MAP_CAR_LOCATION:
				if (mapView != null && carLocationBean != null) {
					// Coordinates are scaled by 100000 and truncated to int. For example, lng
					// "116.39748" becomes x = 11639748. Longitude goes in x and latitude in y, the
					// same as in locationInfo.
					mapView.showCarLocation(
							new Point((int) (Double.valueOf(carLocationBean.getLng()) * 100000),
									(int) (Double.valueOf(carLocationBean.getLat()) * 100000)),
							carLocationBean.getGeo_info() != null ? carLocationBean.getGeo_info().getPost_address() : null);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(AppConfig.TITLE_FLAG_DEFAULT, View.VISIBLE, R.layout.activity_car_location, true, this);
		titleText.setText("车辆位置");
		setListener();
		initLocation();
		LocationAPI api = new LocationAPI();
		// This callback is reached only when the response parses to an object whose errcode equals
		// the success value. Its "data" member is mapped onto LocationBean.
		api.locationQuery(this, application.getNtspheader(), new FastJsonHttpResponseHandler(CarLocationActivity.this) {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				carLocationBean = jsonObject.getObject("data", LocationBean.class);
				// Drawing goes through the handler rather than a direct call, so the car marker is
				// drawn by the same path the surface callback uses.
				Message message = new Message();
				message.what = MAP_CAR_LOCATION;
				mapHandler.sendMessage(message);
			}
		});
	}

	@Override
	public void onPause(){
		super.onPause();
		if(mapView != null)
			mapView.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if(mapView != null)
			mapView.onResume();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(mapView != null)
			mapView.onDestroy();
		// Nulling the view makes a late handler message or location fix skip drawing after
		// destroy, because both check mapView first.
		mapView = null;
		// Disabling the provider and removing the listener stops fixes from reaching a destroyed
		// activity.
		if(mCellLocationProvider != null){
			mCellLocationProvider.disableLocation();
			mCellLocationProvider.clearLocationListener();
		}
	}

	@Override
	protected void initwidget() {
		mapView = (CarLocationMapView)findViewById(R.id.mapview);
		// The callback fires on the surface's first successful initialisation, once init() has
		// created the annotations.
		mapView.onSurfaceCreated(new CallBack() {
			@Override
			public void callback(Object value) {
				// This runs inside the map's surface-creation callback. Posting a message moves
				// the drawing onto the handler's thread.
				Message message = new Message();
				message.what = MAP_CAR_LOCATION;
				mapHandler.sendMessage(message);
			}
		});
	}

	/**
	 * Cell and GPS fixes both move the same "my location" marker, so whichever fix arrives last is
	 * the one shown.
	 */
	class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChangedByCell(Location location) {
			locationInfo(location);
		}
		
		@Override
		public void onLocationChangedByGPS(Location gpsLocation) {
			locationInfo(gpsLocation);
		}

	}

	/**
	 * If setup throws, the exception message is shown as a toast and location stays off. The car
	 * query in onCreate still runs.
	 */
	private void initLocation() {
		try {
			mListener = new MyLocationListener();
			mCellLocationProvider = new CellLocationProvider(this, "YOUR_MAPBAR_LOCATION_KEY");
			mCellLocationProvider.addLocationListener(mListener);
			mCellLocationProvider.enableLocation();
			mCellLocationProvider.enableGPS();
		} catch (Exception e) {
			PromptManager.showToast(this, e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Uses the same ×100000 scaling as the car marker. For example, latitude 39.90872 becomes y =
	 * 3990872.
	 */
	private void locationInfo(Location location) {
		if(mapView != null && location != null)
			mapView.showMyLocation(new Point((int)(location.getLongitude() * 100000), (int)(location.getLatitude() * 100000)));
	}

}
