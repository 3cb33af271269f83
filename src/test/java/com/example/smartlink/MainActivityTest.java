/*
 * Exercises MainActivity through the shadow Wi-Fi that AppTest sets up. It covers the blocking
 * dialog when Wi-Fi is off, the current SSID in the ssid field, the popup picker driven by
 * OptionsAdapter's messages, both wizard paths, and the choice of local address. Each test opens
 * the activity through the launcher, so any change to the shadow wifi has to come before open.
 */
package com.example.smartlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {
	@Test
	public void wifiOffShowsDialogThatFinishes() throws Exception {
		// Set before open so the activity sees Wi-Fi disabled as soon as it starts.
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_DISABLED);
		MainActivity activity = open(R.id.useone);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先打开wifi", shadowOf(dialog).getMessage().toString());
		// Because the dialog is not cancelable, its positive button is the only way out, and that
		// button finishes the activity.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idle runs the work the click queued before the finishing state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void ssidShowsCurrentConnection() throws Exception {
		assertEquals("Home", text(open(R.id.useone), R.id.ssid));
	}

	@Test
	public void pickerListsScannedSsidsOncePicksAndDeletes() throws Exception {
		shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Home", "00:00:00:00:00:01", "", 0, 2412),
				ShadowScanResult.newInstance("Office", "00:00:00:00:00:02", "", 0, 2412)));
		MainActivity activity = open(R.id.useone);
		// Window focus is delivered by hand before the picker button is clicked.
		activity.onWindowFocusChanged(true);
		click(activity, R.id.btn_select, 1);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = popup.getContentView().findViewById(R.id.list);
		ListAdapter rows = list.getAdapter();
		assertEquals(Arrays.asList("Home", "Office"), Arrays.asList(rows.getItem(0), rows.getItem(1)));
		assertEquals(2, rows.getCount());
		// Deleting row 0 sends what 2 with delIndex 0. Once the handler runs, Office is the only
		// row left, so the next index 0 selects Office.
		rows.getView(0, null, list).findViewById(R.id.delImage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rows.getCount());
		// Selecting row 0 copies Office into the ssid field and closes the popup.
		rows.getView(0, null, list).findViewById(R.id.item_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Office", text(activity, R.id.ssid));
		assertFalse(popup.isShowing());
	}

	@Test
	public void wizardStepsToStartAndRefusesEmptySsid() throws Exception {
		MainActivity activity = open(R.id.useone);
		// An empty ssid makes the second wkq click hit the empty-name check, so the first step's
		// text stays.
		activity.ssid.setText("");
		click(activity, R.id.wkq, 2);
		assertEquals("路由名称不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(activity.getString(R.string.shuoming1), text(activity, R.id.shuoming));
		activity.ssid.setText("Home");
		click(activity, R.id.wkq, 1);
		assertEquals(activity.getString(R.string.shuoming2), text(activity, R.id.shuoming));
		click(activity, R.id.wkq, 1);
		assertEquals(activity.getString(R.string.shuoming3), text(activity, R.id.shuoming));
		assertEquals(View.VISIBLE, activity.m_startBtn.getVisibility());

		// A fresh activity begins the remote-control path at step 0, where start is still
		// invisible.
		activity = open(R.id.useone);
		assertEquals(View.INVISIBLE, activity.m_startBtn.getVisibility());
		// On this path the second step shows shuoming4 instead of shuoming2, and the first click
		// already hid wenkong.
		click(activity, R.id.ykq, 2);
		assertEquals(activity.getString(R.string.shuoming4), text(activity, R.id.shuoming));
		click(activity, R.id.ykq, 1);
		assertEquals(View.GONE, activity.wenkong.getVisibility());
		assertEquals(View.VISIBLE, activity.m_startBtn.getVisibility());
	}

	@Test
	public void localAddressIsNeitherLoopbackNorLinkLocal() throws Exception {
		String ip = this.<MainActivity>open(R.id.useone).getLocalIpAddress();
		InetAddress address = InetAddress.getByName(ip);
		assertTrue(ip, ip.equals("127.0.0.1") || NetworkInterface.getByInetAddress(address) != null
				&& !address.isLoopbackAddress() && !address.isLinkLocalAddress());
	}
}
