// Stand-in for the map SDK's CustomAnnotation (the SDK can't be had here): keeps the position,
// title and callout state the app gives it, so a caller can see them.
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;

public class CustomAnnotation {
	private final Point position;
	private CalloutStyle calloutStyle = new CalloutStyle();
	private boolean clickable = true;
	private String title;
	private boolean calloutShown;

	public CustomAnnotation(int layer, Point position, int iconId, Vector2D pivot, Bitmap icon) {
		this.position = new Point(position);
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public CalloutStyle getCalloutStyle() {
		return calloutStyle;
	}

	public void setCalloutStyle(CalloutStyle calloutStyle) {
		this.calloutStyle = calloutStyle;
	}

	public void setPosition(Point point) {
		position.set(point.x, point.y);
	}

	public Point getPosition() {
		return new Point(position);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void showCallout(boolean show) {
		calloutShown = show;
	}

	public boolean isCalloutShown() {
		return calloutShown;
	}
}
