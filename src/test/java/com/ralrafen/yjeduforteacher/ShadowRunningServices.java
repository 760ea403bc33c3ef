package com.ralrafen.yjeduforteacher;

import android.app.ActivityManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The host's running-service list in the form a device hands it over, an ArrayList: Robolectric's own
 * is a CopyOnWriteArrayList, and the app casts it (BaseFragmentActivity.isWorked and its twins).
 * Registered for every test and the start in robolectric.properties.
 */
@Implements(ActivityManager.class)
public class ShadowRunningServices extends ShadowActivityManager {
	@Implementation
	@Override
	protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
		return new ArrayList<ActivityManager.RunningServiceInfo>(super.getRunningServices(maxNum));
	}
}
