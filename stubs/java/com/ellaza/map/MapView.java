// Stand-in for the map SDK's MapView (the SDK's GL map can't be had here): a plain view that has
// its renderer from the start and calls onSurfaceCreated(null, null) once it is attached to a
// window, as the real map does when its surface appears. It draws no map.
package com.ellaza.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MapView extends View {
	private final MapRenderer renderer = new MapRenderer();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		onSurfaceCreated(null, null);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public MapRenderer getMapRenderer() {
		return renderer;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
