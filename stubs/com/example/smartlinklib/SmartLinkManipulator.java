// Replacement for the module maker's configuration library (not served by any registry).
// Sends "SSID\npassword" in UDP datagrams to smartlink.host:smartlink.port (system properties;
// the broadcast address and 49999 by default) until a module answers "MID\nMAC" or
// smartlink.timeout milliseconds (60000) pass.
package com.example.smartlinklib;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class SmartLinkManipulator {
	public interface ConnectCallBack {
		void onConnect(ModuleInfo mi);

		void onConnectOk();

		void onConnectTimeOut();
	}

	private static SmartLinkManipulator instance;
	private String ssid, password;
	/** The socket of the running configuration, null when none runs. */
	private DatagramSocket socket;

	public static synchronized SmartLinkManipulator getInstence(Context context) {
		if (instance == null)
			instance = new SmartLinkManipulator();
		return instance;
	}

	public void setConnection(String ssid, String password) {
		this.ssid = ssid;
		this.password = password;
	}

	public synchronized void Startconnection(final ConnectCallBack callback) {
		final byte[] data = (ssid + "\n" + password).getBytes(StandardCharsets.UTF_8);
		final DatagramSocket s;
		try {
			s = new DatagramSocket();
			s.setBroadcast(true);
			s.setSoTimeout(200);
		} catch (IOException e) {
			callback.onConnectTimeOut();
			return;
		}
		socket = s;
		new Thread() {
			public void run() {
				long end = System.currentTimeMillis() + Long.getLong("smartlink.timeout", 60000);
				byte[] buf = new byte[256];
				DatagramPacket answer = new DatagramPacket(buf, buf.length);
				try {
					InetAddress to = InetAddress.getByName(System.getProperty("smartlink.host", "255.255.255.255"));
					int port = Integer.getInteger("smartlink.port", 49999);
					while (System.currentTimeMillis() < end) {
						s.send(new DatagramPacket(data, data.length, to, port));
						try {
							s.receive(answer);
						} catch (SocketTimeoutException e) {
							continue;
						}
						String[] mi = new String(buf, 0, answer.getLength(), StandardCharsets.UTF_8).split("\n");
						if (finish(s)) {
							callback.onConnect(new ModuleInfo(mi[0], mi[1], answer.getAddress().getHostAddress()));
							callback.onConnectOk();
						}
						return;
					}
				} catch (IOException e) {
					// closed by StopConnection, or the network failed: a failure counts as no answer
				}
				if (finish(s))
					callback.onConnectTimeOut();
			}
		}.start();
	}

	/** Ends the run of s; false when it was ended before, by StopConnection or a later start. */
	private synchronized boolean finish(DatagramSocket s) {
		s.close();
		if (socket != s)
			return false;
		socket = null;
		return true;
	}

	public synchronized void StopConnection() {
		if (socket != null)
			socket.close();
		socket = null;
	}
}
