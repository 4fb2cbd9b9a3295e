/*
 * Exercises the car location screen against the fake server, always opening it through openMap,
 * which logs in and waits until the map has its two annotations and a centre. The car is the first
 * annotation and the device's own location is the second. Positions are compared as scaled points,
 * so each expected coordinate goes through the same integer conversion the assertions rely on. One
 * test reaches into the map view by reflection and wraps its surface-created callback to see what
 * the renderer held when that callback fired.
 */
package com.zalvodex.gnetlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;

import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapRenderer;
import com.zalvodex.callback.CallBack;
import com.zalvodex.gnetlink.location.activity.CarLocationActivity;
import com.zalvodex.gnetlink.location.view.CarLocationMapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

public class CarLocationTest extends AppTest {

	/**
	 * Multiplies degrees by 100000 and truncates each toward zero, so any fraction below 0.00001
	 * degree is dropped; an expected point and an observed one only match when both went through
	 * this conversion.
	 */
	private static Point scaled(double lng, double lat) {
		return new Point((int) (lng * 100000), (int) (lat * 100000));
	}

	private MapRenderer openMap() {
		login();
		CarLocationActivity screen = Robolectric.buildActivity(CarLocationActivity.class).setup().get();
		MapRenderer renderer = ((CarLocationMapView) screen.findViewById(R.id.mapview)).getMapRenderer();
		// A default Point is (0, 0), so this also waits for the renderer to be given a centre, not
		// only for the car and own-location markers.
		await(() -> renderer.getAnnotations().size() == 2 && !renderer.getWorldCenter().equals(new Point()));
		return renderer;
	}

	@Test
	public void theCarSitsAtItsPositionWithItsAddressAndTheMapCentredThere() {
		MapRenderer renderer = openMap();
		// Index 0 is the car; index 1 is the device's own location, which the fix test below
		// moves.
		CustomAnnotation car = renderer.getAnnotations().get(0);
		Point expected = scaled(Double.valueOf("116.39747"), Double.valueOf("39.90882"));
		assertEquals(expected, car.getPosition());
		assertEquals("北京市东城区东长安街1号", car.getTitle());
		assertTrue(car.isCalloutShown());
		assertEquals(expected, renderer.getWorldCenter());
		assertEquals(7f, renderer.getZoomLevel(), 0f);
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void theSurfaceSaysItIsReadyOnceTheAnnotationsExist() throws Exception {
		login();
		ActivityController<CarLocationActivity> controller = Robolectric.buildActivity(CarLocationActivity.class).create();
		CarLocationMapView map = (CarLocationMapView) controller.get().findViewById(R.id.mapview);
		// The field name is kept exactly as the view declares it; the real callback is read out so
		// the wrapper below can still forward to it.
		Field field = CarLocationMapView.class.getDeclaredField("sufacCreatedCallBack");
		field.setAccessible(true);
		CallBack ready = (CallBack) field.get(map);
		int[] annotations = { -1 };
		// The wrapper records the annotation count at the moment the surface reports creation and
		// then hands the value on, so the view's own behaviour is unchanged; -1 would remain if
		// the callback never ran.
		map.onSurfaceCreated(value -> {
			annotations[0] = map.getMapRenderer().getAnnotations().size();
			ready.callback(value);
		});
		// Surface creation only happens once the activity is made visible, which is why the
		// wrapper is installed between create and visible.
		controller.start().resume().visible();
		assertEquals(2, annotations[0]);
	}

	@Test
	public void withNoAddressTheCalloutIsHidden() {
		// Blanking the server's post address before the screen opens leaves the car marker with no
		// title to show.
		api.state().getJSONObject("location").getJSONObject("geo_info").put("post_address", "");
		MapRenderer renderer = openMap();
		assertFalse(renderer.getAnnotations().get(0).isCalloutShown());
	}

	@Test
	public void aDeviceFixMovesTheOwnLocation() {
		MapRenderer renderer = openMap();
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The two fixes carry different longitudes, so the second wait only passes if a
		// network-provider fix also moves the marker away from where the GPS fix put it.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location fix = new Location(provider);
			fix.setLongitude(provider.equals(LocationManager.GPS_PROVIDER) ? 116.3 : 116.5);
			fix.setLatitude(39.9);
			fix.setTime(System.currentTimeMillis());
			shadowOf(manager).simulateLocation(fix);
			// Each wait compares against the scaled fix, so the own-location marker must land
			// exactly where this fix's coordinates convert to.
			await(() -> renderer.getAnnotations().get(1).getPosition().equals(scaled(fix.getLongitude(), fix.getLatitude())));
		}
	}
}
