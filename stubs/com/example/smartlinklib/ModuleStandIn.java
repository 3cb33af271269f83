// Stand-in for the Wi-Fi module, a device: answers SmartLinkManipulator's datagrams on
// smartlink.port (49999) with its MID and MAC, and prints each AT command it gets on UDP port
// 48899. Run: java -cp target/classes com.example.smartlinklib.ModuleStandIn [--no-at]
// (--no-at leaves 48899 free for MainActivity, which binds it on the same machine).
package com.example.smartlinklib;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModuleStandIn extends Thread {
	public static final String MID = "STANDIN01", MAC = "ACCF23000001";
	/** Every datagram received, in order. */
	public final List<String> got = Collections.synchronizedList(new ArrayList<String>());
	private final DatagramSocket socket;
	private final boolean answer;

	/** Listens on address:port; answer tells the configuration port from the AT command port. */
	public ModuleStandIn(InetAddress address, int port, boolean answer) throws IOException {
		socket = new DatagramSocket(port, address);
		this.answer = answer;
		setDaemon(true);
		start();
	}

	public void run() {
		byte[] buf = new byte[512];
		DatagramPacket p = new DatagramPacket(buf, buf.length);
		try {
			while (true) {
				socket.receive(p);
				String s = new String(buf, 0, p.getLength(), StandardCharsets.UTF_8);
				got.add(s);
				if (answer) {
					String[] sp = s.split("\n", 2);
					System.out.println("SSID " + sp[0] + " password " + (sp.length > 1 ? sp[1] : ""));
					byte[] mi = (MID + "\n" + MAC).getBytes(StandardCharsets.UTF_8);
					socket.send(new DatagramPacket(mi, mi.length, p.getSocketAddress()));
				} else {
					System.out.print(s.endsWith("\n") ? s : s + "\n");
				}
			}
		} catch (IOException e) {
			// closed
		}
	}

	public void close() {
		socket.close();
	}

	public static void main(String[] args) throws Exception {
		new ModuleStandIn(null, Integer.getInteger("smartlink.port", 49999), true);
		if (!(args.length > 0 && args[0].equals("--no-at")))
			new ModuleStandIn(null, 48899, false);
		Thread.currentThread().join();
	}
}
