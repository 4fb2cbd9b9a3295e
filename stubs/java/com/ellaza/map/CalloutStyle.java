// Stand-in for the map SDK's CalloutStyle (the SDK can't be had here): how an annotation's
// callout is anchored and its title drawn.
package com.ellaza.map;

public class CalloutStyle {
	public Vector2D anchor = new Vector2D(0.5f, 0f);
	public int titleSize;
	public int titleColor;
}
