/*
 * Robolectric shadow for TabActivity that returns the tab host from the inflated layout, so tests
 * see the tabs the screen itself set up.
 */
package com.zalvodex.gnetlink;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;

/**
 * Robolectric's TabActivity hands out a new, empty TabHost; this one hands out the layout's, as
 * the phone does. Its tabs are still Robolectric's, which start no child activities.
 */
@Implements(TabActivity.class)
public class LayoutTabHostShadow extends ShadowTabActivity {
	@RealObject
	private TabActivity realActivity;

	@Implementation
	@Override
	protected TabHost getTabHost() {
		// Returns null when the content view has no tab host.
		return (TabHost) realActivity.findViewById(android.R.id.tabhost);
	}
}
