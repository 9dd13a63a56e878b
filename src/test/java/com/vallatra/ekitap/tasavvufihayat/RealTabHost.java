/*
 * Robolectric shadows that swap the stock TabHost, TabSpec and TabActivity shadows for empty ones,
 * plus a LocalActivityManager shadow. That shadow builds each tab's activity once per id, keeps it
 * in a map and gives its window to the host. getActivity reads the same map, so it returns null
 * for an id that was never started.
 */
package com.vallatra.ekitap.tasavvufihayat;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part for tabs that hold activities. Robolectric's own TabHost, TabSpec and
 * TabActivity shadows fake the tabs; these empty ones let the real classes run, as on a device,
 * and the activity manager runs each tab's activity through Robolectric, which can't launch it
 * the device's way.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivityManager {
		private final Map<String, Activity> started = new HashMap<String, Activity>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// A repeated id gets the window of the activity built earlier rather than a second
			// instance.
			if (!started.containsKey(id)) {
				// The intent must name an explicit component whose class is an Activity: without a
				// component this line fails, and any other class makes asSubclass throw
				// ClassCastException.
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				// The activity is run through create, start and resume, so its window is ready
				// when it is returned.
				started.put(id, Robolectric.buildActivity(type, intent).create().start().resume().get());
			}
			return started.get(id).getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.get(id);
		}
	}
}
