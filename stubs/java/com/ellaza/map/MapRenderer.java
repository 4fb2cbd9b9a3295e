// Stand-in for the map SDK's MapRenderer (the SDK's GL renderer can't be had here): keeps the
// annotations, zoom level and world centre the app sets, so a caller can see them.
package com.ellaza.map;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class MapRenderer {
	private final List<CustomAnnotation> annotations = new ArrayList<CustomAnnotation>();
	private float zoomLevel;
	private Point worldCenter = new Point();

	public void addAnnotation(CustomAnnotation annotation) {
		annotations.add(annotation);
	}

	public List<CustomAnnotation> getAnnotations() {
		return annotations;
	}

	public void setZoomLevel(float zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	public float getZoomLevel() {
		return zoomLevel;
	}

	public void setWorldCenter(Point center) {
		worldCenter = new Point(center);
	}

	public Point getWorldCenter() {
		return new Point(worldCenter);
	}
}
