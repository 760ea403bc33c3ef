package com.ralrafen.yjeduforteacher;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's TabHost as a device runs it: Robolectric's own shadow keeps tab specs aside and hangs each
 * indicator on the TabHost itself (so the tab bar drew over the screen's top and a tap on a tab did
 * nothing), and selects no tab on the first addTab. With these two shadows the framework's own TabHost and TabSpec code runs. Registered for
 * every test and the start in robolectric.properties.
 */
@Implements(TabHost.class)
public class ShadowDeviceTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
