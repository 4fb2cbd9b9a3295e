// Stand-in for the location SDK's LocationListener (the SDK can't be had here).
package com.ellaza.android.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChangedByCell(Location location);

	void onLocationChangedByGPS(Location location);
}
