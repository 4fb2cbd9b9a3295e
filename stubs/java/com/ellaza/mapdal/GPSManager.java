// Stand-in for the map SDK's GPSManager (the SDK can't be had here): keeps whether network
// location is allowed.
package com.ellaza.mapdal;

public class GPSManager {
	private static boolean networkLocation;

	public static void enableNetworkLocation(boolean enable) {
		networkLocation = enable;
	}
}
