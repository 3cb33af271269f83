/*
 * Runs one-key configuration end to end against SmartLinkManipulator. System properties point it
 * at loopback with a chosen timeout, and a ModuleStandIn answers on 49999. The cases are a module
 * answer, port 48899 already bound, no answer, and a stop by the user.
 */
package com.example.smartlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.example.smartlinklib.ModuleStandIn;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OneKeyTest extends AppTest {
	/** One-key configuration, through the thermostat wizard up to a click on start. */
	MainActivity start(long timeout) throws Exception {
		// Set before the click on start, because SmartLinkManipulator reads these properties
		// inside the send thread it starts then.
		System.setProperty("smartlink.host", "127.0.0.1");
		System.setProperty("smartlink.timeout", "" + timeout);
		MainActivity activity = open(R.id.useone);
		activity.pswd.setText("secret");
		// Three wkq clicks take the thermostat path to the step that shows start.
		click(activity, R.id.wkq, 3);
		click(activity, R.id.start, 1);
		return activity;
	}

	@Test
	public void moduleAnswerCompletesConfiguration() throws Exception {
		ModuleStandIn module = new ModuleStandIn(InetAddress.getLoopbackAddress(), 49999, true);
		try {
			final MainActivity activity = start(10000);
			await(() -> text(activity, R.id.inf).equals("配置完成"));
			// The first datagram is the SSID and the password joined by a newline.
			assertEquals("Home\nsecret", module.got.get(0));
			// The expected toast joins the MID, mac, the MAC, IP and the source address of the
			// answer.
			assertTrue(ShadowToast.showedToast("发现设备  " + ModuleStandIn.MID + "mac" + ModuleStandIn.MAC + "IP127.0.0.1"));
			assertEquals(View.INVISIBLE, activity.m_startBtn.getVisibility());
		} finally {
			module.close();
		}
	}

	@Test
	public void takenAtPortDoesNotCrash() throws Exception {
		ModuleStandIn module = new ModuleStandIn(InetAddress.getLoopbackAddress(), 49999, true);
		// Holding 48899 makes any bind MainActivity tries on it fail. The default handler collects
		// uncaught exceptions from any thread, so the test can require that there are none.
		DatagramSocket taken = new DatagramSocket(48899);
		final List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			final MainActivity activity = start(10000);
			await(() -> text(activity, R.id.inf).equals("配置完成"));
			assertEquals(0, crashes.size());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(null);
			taken.close();
			module.close();
		}
	}

	@Test
	public void noAnswerTimesOut() throws Exception {
		// With a 300 ms timeout and nothing listening on 49999, the run ends in onConnectTimeOut.
		final MainActivity activity = start(300);
		await(() -> ShadowToast.showedToast("配置超时"));
		assertEquals("配置失败，请重试", text(activity, R.id.inf));
	}

	@Test
	public void stopEndsConfigurationWithNoCallbackAfter() throws Exception {
		MainActivity activity = start(300);
		// The second click on start stops the run. finish then returns false for the closed
		// socket, so neither callback fires and no toast appears within 800 ms.
		click(activity, R.id.start, 1);
		Thread.sleep(800);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("配置失败，请重试", "开始链接"), Arrays.asList(text(activity, R.id.inf), text(activity, R.id.start)));
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
