package com.example.smartlink;

import android.app.Activity;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * AP-mode configuration: the phone has joined the module's own hotspot, so the module is the
 * gateway of the current Wi-Fi connection. The wizard is MainActivity's, and start_ap sends the
 * router's SSID and password to the module as AT commands over UDP port 48899.
 */
public class apconfig extends Activity {
	Button wenkong, yaokong, map_startBtn;
	TextView infor, shuo;
	EditText apssid, appswd;
	/** Wizard step, 0 to 3, of the device button that was tapped first. */
	int step = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apconfig);
		apssid = findViewById(R.id.apssid);
		appswd = findViewById(R.id.appswd);
		infor = findViewById(R.id.apinf);
		shuo = findViewById(R.id.shuomingAP);
		map_startBtn = findViewById(R.id.start_ap);
		map_startBtn.setVisibility(View.INVISIBLE);
		map_startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				infor.setText("配置进行中......");
				new Thread(new Sender(apssid.getText().toString().trim(), appswd.getText().toString().trim())).start();
			}
		});
		wenkong = findViewById(R.id.wkqAP);
		wenkong.setOnClickListener(wizard);
		yaokong = findViewById(R.id.ykqAP);
		yaokong.setOnClickListener(wizard);
	}

	/**
	 * Steps as in MainActivity's wenkongqi and yaokongqi: the other device button goes, the SSID
	 * step refuses an empty apssid, and the last step shows start_ap.
	 */
	private View.OnClickListener wizard = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Button b = (Button) v;
			switch (step) {
			case 0:
				infor.setText("");
				(b == wenkong ? yaokong : wenkong).setVisibility(View.GONE);
				b.setText("下一步");
				b.setBackgroundColor(Color.TRANSPARENT);
				shuo.setText(R.string.APshuoming1);
				step = 1;
				break;
			case 1:
				if (apssid.getText().toString().equals("")) {
					Toast.makeText(apconfig.this, "路由名称不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				shuo.setText(b == wenkong ? R.string.APshuoming2 : R.string.APshuoming4);
				step = 2;
				break;
			case 2:
				b.setVisibility(View.GONE);
				shuo.setText(R.string.APshuoming3);
				map_startBtn.setVisibility(View.VISIBLE);
				step = 3;
				break;
			}
		}
	};

	/** Sends the commands from a free local port, then shows the outcome in apinf. */
	class Sender implements Runnable {
		final String[] commands;

		Sender(String ssid, String pswd) {
			commands = new String[] { "HF-A11ASSISTHREAD", "+ok", "AT+WSSSID=" + ssid + "\n",
					"AT+WSKEY=WPA2PSK,AES," + pswd + "\n", "AT+WMODE=STA\n", "AT+Z\n" };
		}

		public void run() {
			String result = "配置完成";
			DatagramSocket socket = null;
			try {
				int g = ((WifiManager) getSystemService(WIFI_SERVICE)).getDhcpInfo().gateway;
				InetAddress module = InetAddress.getByAddress(new byte[] { (byte) g, (byte) (g >> 8), (byte) (g >> 16), (byte) (g >> 24) });
				socket = new DatagramSocket();
				for (String c : commands) {
					byte[] data = c.getBytes();
					socket.send(new DatagramPacket(data, data.length, module, 48899));
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = "配置失败，请重试";
			} finally {
				if (socket != null)
					socket.close();
			}
			final String r = result;
			runOnUiThread(new Runnable() {
				public void run() {
					infor.setText(r);
				}
			});
		}
	}
}
