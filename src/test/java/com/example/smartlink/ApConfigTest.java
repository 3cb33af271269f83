/*
 * Drives the AP-mode screen through the remote-control path. It checks the datagrams that reach a
 * ModuleStandIn listening on loopback port 48899, and the failure text shown when no gateway has
 * been set.
 */
package com.example.smartlink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.DhcpInfo;
import android.view.View;

import com.example.smartlinklib.ModuleStandIn;

import java.net.InetAddress;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ApConfigTest extends AppTest {
	@Test
	public void startSendsRouterSsidAndPasswordToGateway() throws Exception {
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007f; // 127.0.0.1, low byte first
		shadowOf(wifi).setDhcpInfo(dhcp);
		// With answer false the listener only records what arrives, as the AT command port does.
		ModuleStandIn module = new ModuleStandIn(InetAddress.getLoopbackAddress(), 48899, false);
		try {
			final apconfig activity = open(R.id.use_ap);
			// The first click enters the SSID step. The second hits the empty-SSID check and stays
			// on that step.
			click(activity, R.id.ykqAP, 2);
			assertEquals("路由名称不能为空", ShadowToast.getTextOfLatestToast());
			activity.apssid.setText("Home");
			activity.appswd.setText("secret");
			click(activity, R.id.ykqAP, 1);
			assertEquals(activity.getString(R.string.APshuoming4), text(activity, R.id.shuomingAP));
			click(activity, R.id.ykqAP, 1);
			assertEquals(View.VISIBLE, activity.map_startBtn.getVisibility());
			click(activity, R.id.start_ap, 1);
			// Sending runs on a worker thread, so the wait covers both the UI text and all six
			// datagrams.
			await(() -> text(activity, R.id.apinf).equals("配置完成") && module.got.size() == 6);
			assertEquals(Arrays.asList("HF-A11ASSISTHREAD", "+ok", "AT+WSSSID=Home\n", "AT+WSKEY=WPA2PSK,AES,secret\n", "AT+WMODE=STA\n", "AT+Z\n"), module.got);
		} finally {
			module.close();
		}
	}

	@Test
	public void noGatewayFails() throws Exception {
		// No DhcpInfo is set here, and the test expects the send to fail. performClick reaches
		// start_ap even though the wizard never made it visible.
		apconfig activity = open(R.id.use_ap);
		click(activity, R.id.start_ap, 1);
		await(() -> text(activity, R.id.apinf).equals("配置失败，请重试"));
	}
}
