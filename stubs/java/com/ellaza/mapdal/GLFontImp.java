// Stand-in for the map SDK's GLFontImp (the native font renderer can't be had here): it keeps the
// context the map's text would be drawn with.
package com.ellaza.mapdal;

import android.content.Context;

public class GLFontImp {
	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx;
	}
}
