// Stand-in for the location SDK's CellLocationProvider (the SDK can't be had here): hands the
// device's fixes from Android's network and GPS providers to its listeners.
package com.ellaza.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class CellLocationProvider {
	private static final long MIN_TIME_MS = 1000;
	private final LocationManager locationManager;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();

	private final android.location.LocationListener cellListener = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
				listener.onLocationChangedByCell(location);
			}
		}
	};

	private final android.location.LocationListener gpsListener = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
				listener.onLocationChangedByGPS(location);
			}
		}
	};

	public CellLocationProvider(Context context, String key) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void addLocationListener(LocationListener listener) {
		listeners.add(listener);
	}

	public void clearLocationListener() {
		listeners.clear();
	}

	public void enableLocation() {
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_MS, 0, cellListener, Looper.getMainLooper());
	}

	public void enableGPS() {
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, 0, gpsListener, Looper.getMainLooper());
	}

	public void disableLocation() {
		locationManager.removeUpdates(cellListener);
		locationManager.removeUpdates(gpsListener);
	}
}
