/*
 * Base for the Robolectric tests. Before each test, the shadow WifiManager reports a connection to
 * Home and an empty scan list. The static helpers launch the launcher activity, follow the intent
 * a tapped button starts, click views, read text, and pump the main looper while background
 * threads work. Subclasses change the shadow wifi after connectToHome and before opening an
 * activity, so the activity sees their settings.
 */
package com.example.smartlink;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** Starts the app from its launcher, as a user would, on Wi-Fi connected to "Home". */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Shared with subclasses so they can configure its shadow before an activity reads it.
	 */
	WifiManager wifi;

	@Before
	public void connectToHome() {
		wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Home");
		shadowOf(wifi).setConnectionInfo(info);
		// Tests that need networks replace this list before opening an activity.
		shadowOf(wifi).setScanResults(new ArrayList<ScanResult>());
	}

	static Activity start(Intent intent) throws Exception {
		// Building from the intent's class name lets one helper start any target. setup drives the
		// activity through creation up to resumed and visible.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	static Activity launch() throws Exception {
		return start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.example.smartlink"));
	}

	/** Taps a launcher button and starts what it asked for. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(int button) throws Exception {
		Activity launcher = launch();
		launcher.findViewById(button).performClick();
		// getNextStartedActivity consumes the recorded intent, which is why each open launches its
		// own launcher.
		return (T) start(shadowOf(launcher).getNextStartedActivity());
	}

	static void click(Activity activity, int id, int times) {
		for (int i = 0; i < times; i++)
			activity.findViewById(id).performClick();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until done holds, for 10 s at the most. */
	static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			// Fails once 10000 ms have passed since the call. Each round sleeps 20 ms so worker
			// threads can progress, then idle runs whatever they posted to the main thread.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
