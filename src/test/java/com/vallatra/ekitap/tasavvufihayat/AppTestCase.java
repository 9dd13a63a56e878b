/*
 * Shared Robolectric base for the screen tests: each test begins with both networks connected,
 * starts MainActivity, drives the UI by clicks and then idles the main looper so posted work has
 * run before anything is asserted. Activities the app launches are not started by themselves;
 * started pops the next recorded intent, checks its class and builds that activity from it, so
 * each launch must be consumed in order.
 */
package com.vallatra.ekitap.tasavvufihayat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as a person does and reaches its screens through its own buttons. The host's
 * part: a device's named networks, connected or not (Robolectric's own have no type names).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected MainActivity main;

	@Before
	public void connectWifi() {
		network(true);
	}

	/**
	 * Replaces both the mobile and the Wi-Fi entry; because Wi-Fi is set second it ends up as the
	 * active network when connected, and the active network is null when not.
	 */
	protected static void network(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
			ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
			shadowOf(cm).setNetworkInfo(type, info);
			shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
		}
	}

	/**
	 * setup() runs the lifecycle from create to resume; the idle afterwards flushes what the
	 * activity posted while starting, such as dialogs or toasts.
	 */
	protected MainActivity startMain() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles after the click so handlers the click posted have run before the caller asserts.
	 */
	protected static void click(View view) {
		view.performClick();
		idle();
	}

	protected static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	protected static void click(Dialog dialog, int id) {
		click(dialog.findViewById(id));
	}

	/**
	 * Null when no dialog has been shown, which the audio test relies on.
	 */
	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The activity the app started last, run with the intent the app made. */
	protected static <T extends Activity> T started(Class<T> type) {
		// Takes the intent off the queue, so a second call sees the next launch; fails if that
		// launch was of another class.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Whether the image shows that drawable, compared as the app compares them. */
	protected static boolean shows(ImageView image, int drawable) {
		return image.getDrawable().getConstantState()
				.equals(image.getResources().getDrawable(drawable).getConstantState());
	}

	/** The row view the list's adapter makes for that position. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static void clickRow(ListView list, int position) {
		// The row view is built fresh for this call and passed with id 0.
		list.performItemClick(row(list, position), position, 0);
		idle();
	}

	/** Start, then "Oku". */
	protected GenericActivity openBook() {
		startMain();
		click(main, R.id.menu_oku);
		return started(GenericActivity.class);
	}
}
