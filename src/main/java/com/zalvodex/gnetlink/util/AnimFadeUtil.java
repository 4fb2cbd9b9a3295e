/*
 * Builds animations that slide a view sideways by its own width while fading it. All four public
 * moves go through slide, which puts a translate and an alpha animation in one set sharing a
 * duration and a start offset.
 */
package com.zalvodex.gnetlink.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Slide-and-fade moves for UIManager's view changes.
 */
public class AnimFadeUtil {

	public static void leftOut(View view, long duration) {
		// Offsets are fractions of the view's own width, so 0 to -1 moves it one full width left
		// while its alpha goes from 1 to 0.
		slide(view, 0f, -1f, 1f, 0f, duration, 0L);
	}

	public static void rightIn(View view, long duration, long delay) {
		// Only rightIn takes a delay. The view starts one width to the right, fully transparent,
		// and settles at its place.
		slide(view, 1f, 0f, 0f, 1f, duration, delay);
	}

	public static void rightOut(View view, long duration) {
		slide(view, 0f, 1f, 1f, 0f, duration, 0L);
	}

	public static void leftIn(View view, long duration) {
		slide(view, -1f, 0f, 0f, 1f, duration, 0L);
	}

	private static void slide(View view, float fromX, float toX, float fromAlpha, float toAlpha, long duration, long delay) {
		// Passing true makes both children share the set's interpolator.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f));
		set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
		set.setDuration(duration);
		set.setStartOffset(delay);
		view.startAnimation(set);
	}
}
