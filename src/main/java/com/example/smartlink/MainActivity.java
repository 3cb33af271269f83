/*
 * Drives Wi-Fi smart-link provisioning of a device module from a single screen. Tapping either of
 * two wizard buttons steps through instruction texts (the wen and yao counters) until the start
 * button appears. The start button passes the typed SSID and password to SmartLinkManipulator and
 * then turns into a stop button. The manipulator reports back through callback, which posts its
 * work to hand. onConnect stores the module's IP in address, and onConnectOk starts a thread that
 * sends a fixed UDP command sequence to it, then resets both wizards. A drop-down of scanned SSIDs
 * is built on the first window focus, and its row messages are handled in handleMessage.
 */
package com.example.smartlink;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartlinklib.ModuleInfo;
import com.example.smartlinklib.SmartLinkManipulator;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Implements Handler.Callback so that handler, created in initWedget and passed to OptionsAdapter,
 * delivers row selection and deletion messages to handleMessage.
 */
public class MainActivity extends Activity implements Handler.Callback {
	private Button button;
	private Spinner chu, mo;
	private ArrayAdapter<String> chun,mod1;
	String chuanset, modset;
	Button wenkong, yaokong;
	TextView tssid, infor, shuo;
	EditText pswd, ssid;
	Button m_startBtn;
	Button map_startBtn;
	DatagramSocket socket;
	DatagramPacket packet;
	/**
	 * True from a start press until timeout, success or a stop press. It decides whether the start
	 * button starts or stops, and whether onDestroy must stop the manipulator.
	 */
	boolean isconncting = false;
	private int pwidth;
	private PopupWindow selectPopupWindow = null;
	private LinearLayout parent = null;
	private OptionsAdapter optionsAdapter = null;
	private Handler handler;
	private ArrayList<String> datas = new ArrayList<String>();
	private ListView listView = null;
	private ImageView image;
	/**
	 * Stays false until the first window focus builds the popup, so taps on image before then do
	 * nothing.
	 */
	private boolean flag = false;

	private final int MSG = 0;
	private final int msg1 = 1;
	private final int re_ui = 2;
	private WifiUtils localWifiUtils;
	private List<ScanResult> wifiResultList;
	private List<String> wifiListString = new ArrayList<String>();
 	static String[] tip;
	SmartLinkManipulator sm;
	EditText serverinf;
	boolean oneip = true;
	/**
	 * Set by onConnect and used as the destination of every packet in recdata; it stays null until
	 * a module IP has been resolved.
	 */
	InetAddress address = null;
	private String ip1 = "127.0.0.1";
	private List<String> chuank = new ArrayList<String>();
	private List<String> mod = new ArrayList<String>();
	private List<String> tcpmod = new ArrayList<String>();
	private Spinner tcpmo;
	private ArrayAdapter<String> tcpmod1;
	String tcpserverinf;
	String tcpset;
	MulticastSocket sockudp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		m_startBtn = findViewById(R.id.start);
		m_startBtn.setVisibility(View.INVISIBLE);
		shuo = findViewById(R.id.shuoming);
		shuo.setText(R.string.shuoming);
		wenkong = findViewById(R.id.wkq);
		wenkong.setOnClickListener(wenkongqi);
		yaokong = findViewById(R.id.ykq);
		yaokong.setOnClickListener(yaokongqi);
		ssid = findViewById(R.id.ssid);
		ssid.setText(this.getSSid());
		pswd = findViewById(R.id.pswd);
		infor = findViewById(R.id.inf);
		infor.setText("");
		tssid = findViewById(R.id.tssid);
		localWifiUtils = new WifiUtils(MainActivity.this);
		// datas is filled from scan results only while Wi-Fi is enabled; otherwise a
		// non-cancelable dialog appears whose only button finishes the activity.
		if (localWifiUtils.WifiCheckState() == WifiManager.WIFI_STATE_ENABLED) {
			wifiListString.clear();
			datas.clear();

			wifiResultList = localWifiUtils.getScanResults();
			localWifiUtils.getConfiguration();
			if (wifiListString != null) {
				Log.i("WIFIButtonListener", "dataChange");
				scanResultToString(wifiResultList, wifiListString);
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("请先打开wifi").setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
		m_startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A single button toggles. The first press starts with the trimmed field values,
				// and message 1 relabels the button. A second press stops, and message 2 restores
				// the label.
				if(!isconncting){
					isconncting = true;
					sm=SmartLinkManipulator.getInstence(MainActivity.this);
					String ss = ssid.getText().toString().trim();
					String ps = pswd.getText().toString().trim();
				    hand.sendEmptyMessage(1);
				    infor.setText("配置进行中......");
					sm.setConnection(ss, ps);
					sm.Startconnection(callback);
				}else{
					sm.StopConnection();
					hand.sendEmptyMessage(2);
					infor.setText("配置失败，请重试");
					isconncting = false;
				}
			}
		});
		
	}

	/**
	 * Appends one SSID per scan result to datas, in scan order and with duplicates kept; it clears
	 * nothing, so onCreate clears datas first.
	 */
	public void scanResultToString(List<ScanResult> listScan,List<String> listStr)
	{
		for(int i=0;i<listScan.size();i++)
		{
		datas.add(listScan.get(i).SSID);
		}
	}

	private void initWedget() {
		handler = new Handler(this);
		parent = findViewById(R.id.parent);
		image = findViewById(R.id.btn_select);
		// A view's width is 0 until layout, which is why this runs from onWindowFocusChanged and
		// not from onCreate; the popup gets the ssid field's width.
		pwidth =  ssid.getWidth();
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag) {

					popupWindwShowing();
				}

			}
		});
		initPopuWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs at most once, because flag becomes true inside the loop, so the popup is built only
		// on the first focus gain.
		while (!flag) {
			initWedget();
			flag = true;
		}

	}
	/**
	 * WifiInfo returns UTF-8 SSIDs wrapped in quotes, so "\"ab\"" (length 4) becomes ab. An SSID
	 * without quotes, or of length 2 or less, gives "".
	 */
	private String getSSid() {
		WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
		if (wm != null) {
			WifiInfo wi = wm.getConnectionInfo();
			if (wi != null) {
				String s = wi.getSSID();
				if (s.length() > 2 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"')
					return s.substring(1, s.length() - 1);
			}
		}
		return "";
	}
	/**
	 * Stops a configuration still running. Both sockets are closed independently, so a failure
	 * closing one still lets the other close. Close errors are ignored.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isconncting)
			sm.StopConnection();
		try {
			if (socket != null)
				socket.close();
		} catch (Exception e) {
			;
		}

		try {
			if (sockudp != null)
				sockudp.close();
		} catch (Exception e) {
		}
	}

	private void initPopuWindow() {
		View loginwindow = this.getLayoutInflater().inflate(
				R.layout.options, null);
		listView = loginwindow.findViewById(R.id.list);
		optionsAdapter = new OptionsAdapter(this, handler, datas);
		listView.setAdapter(optionsAdapter);
		// Being focusable, together with outside-touchable and a background drawable, lets a tap
		// outside the popup dismiss it.
		selectPopupWindow = new PopupWindow(loginwindow, pwidth,
				LayoutParams.WRAP_CONTENT, true);
		selectPopupWindow.setOutsideTouchable(true); 
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public void popupWindwShowing() {
		// 将selectPopupWindow作为parent的下拉框显示，并指定selectPopupWindow在Y方向上向上偏移3pix，
		selectPopupWindow.showAsDropDown(parent, tssid.getWidth(), -3);
	}

	public void dismiss() {
		selectPopupWindow.dismiss();
	}

	@Override
	public boolean handleMessage(Message message) {

		Bundle data = message.getData();
		// what 1 carries selIndex: the chosen SSID fills the field and the popup closes. what 2
		// carries delIndex: the entry is removed and the adapter refreshes. Returning false lets
		// Handler go on to its own handleMessage as well.
		switch (message.what) {
		case 1:
			int selIndex = data.getInt("selIndex");
			ssid.setText(datas.get(selIndex));
			dismiss();
			break;
		case 2:
			int delIndex = data.getInt("delIndex");
			datas.remove(delIndex);
			optionsAdapter.notifyDataSetChanged();
			break;
		}
		return false;
	}
	/**
	 * Created during construction on the main thread, so its messages and posted runnables run
	 * there. Its what codes differ from handleMessage's: 1 and 2 relabel the start button, and 3
	 * sets the info text.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				m_startBtn.setText("停止链接");
				break;
			case 2:
				m_startBtn.setText("开始链接");
				break;
			case 3:
				infor.setText("配置已经完成");
				break;
			}
		}
	};
	/**
	 * Each callback method posts its work to hand, so every view change and every write to address
	 * or the counters happens on the main thread.
	 */
	SmartLinkManipulator.ConnectCallBack callback = new SmartLinkManipulator.ConnectCallBack() {

		// Sends AT commands to the module over UDP port 48899, then restarts it
		Runnable recdata = new Runnable() {
			public void run() {
				try {
					// Binds local port 48899, and sends nothing when it is taken. The socket is
					// closed at the end so a later run can bind the same port again.
					socket = new DatagramSocket(48899);
				} catch (SocketException e1) {
					e1.printStackTrace();
					System.out.println("new DatagramSocket(48899); err");
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The lengths come from String.length(), which equals the byte count here because
				// every command is ASCII.
				DatagramPacket packet1 = new DatagramPacket("HF-A11ASSISTHREAD".getBytes(),
						"HF-A11ASSISTHREAD".length(), address, 48899);
				

				try {
					socket.send(packet1);
					System.out.println("socket.send(packet)");
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// The packet field is reused for each command after the first.
				packet = new DatagramPacket("+ok".getBytes(),"+ok".length(), address, 48899);

				try {
					socket.send(packet);
					System.out.println("socket.send(ok)");
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				packet = new DatagramPacket("AT+WMODE=STA\n".getBytes(),"AT+WMODE=STA\n".length(), address,48899);

				try {
					socket.send(packet);
					System.out.println("AT+WMODE\n");
				} catch (IOException e) {
					e.printStackTrace();
				}
				packet = new DatagramPacket("AT+TCPTO=0\n".getBytes(),"AT+TCPTO=0\n".length(), address,48899);

				try {
					socket.send(packet);
					System.out.println("AT+TCPTO=0\n");
				} catch (IOException e) {
					e.printStackTrace();
				}
				packet = new DatagramPacket("AT+TCPTOB=0\n".getBytes(),"AT+TCPTOB=0\n".length(), address,48899);

				try {
					socket.send(packet);
					System.out.println("AT+TCPTO=0\n");
				} catch (IOException e) {
					e.printStackTrace();
				}
				packet = new DatagramPacket("AT+SOCKB=UDP,8889,relay.example\n".getBytes(),"AT+SOCKB=UDP,8889,relay.example\n".length(), address,48899);

				try {
					socket.send(packet);
					System.out.println("AT+SOCKETB=UDP");
				} catch (IOException e) {
					e.printStackTrace();
				}
				packet = new DatagramPacket("AT+NETP=UDP,SERVER,8972,192.168.3.68\n".getBytes(),"AT+NETP=UDP,SERVER,8972,192.168.3.68\n".length(), address,48899);

				try {
					socket.send(packet);
					System.out.println("AT+SOCKETB=UDP");
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A 10 ms pause separates the setup commands from the final AT+Z.
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				
				packet = new DatagramPacket("AT+Z\n".getBytes(),"AT+Z\n".length(),address, 48899);

				try {
					socket.send(packet);
					System.out.println("AT+Z\n");
				} catch (IOException e) {
					e.printStackTrace();
				}

				try {
					if (socket != null)
						socket.close();
				} catch (Exception e) {
					;
				}
			}
		};

		@Override
		public void onConnectTimeOut() {
		
			// Resets to the start state: isconncting is false, both counters are 0, both wizard
			// buttons get their first look back, and the start button is hidden. The next tap on
			// either button therefore begins at step 0.
			hand.post(new Runnable() {

				@Override
				public void run() {

					Toast.makeText(MainActivity.this, "配置超时", Toast.LENGTH_SHORT)
							.show();
					System.out.println("配置超时+++++++++++++++");
					m_startBtn.setText("开始链接");
					infor.setText("配置失败，请重试");
					isconncting = false;
					oneip = true;
					wen = 0;
					yao = 0;
					yaokong.setVisibility(View.VISIBLE);
					wenkong.setText("");
					wenkong.setBackgroundResource(R.drawable.wen);
					wenkong.setVisibility(View.VISIBLE);
					yaokong.setText(" ");
					yaokong.setBackgroundResource(R.drawable.yao);
					m_startBtn.setVisibility(View.INVISIBLE);
				}

			});
		
		}

		@Override
		public void onConnect(final ModuleInfo mi) {
			hand.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MainActivity.this,"发现设备  "+mi.getMid()+"mac"+mi.getMac()+"IP"+mi.getModuleIP(), Toast.LENGTH_SHORT).show();	
					System.out.println(mi.getModuleIP()+"---------------------------------------");
					try {
						// If resolving fails, address keeps its previous value.
						address = InetAddress.getByName(mi.getModuleIP());
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
				}

			});
			
		}

		@Override
		public void onConnectOk() {

			hand.post(new Runnable() {

				@Override
				public void run() {
					// The sends run off the main thread because Android forbids network I/O on it.
					new Thread(recdata).start();
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}		
					Toast.makeText(MainActivity.this, "配置完成", Toast.LENGTH_SHORT)
					.show();
			System.out.println("配置完成");
			m_startBtn.setText("开始链接");
			// Same reset as on timeout, but the info text reports completion.
			isconncting = false;
			infor.setText("配置完成");
			oneip = true;
			wen = 0;
			yao = 0;
			yaokong.setVisibility(View.VISIBLE);
			wenkong.setText("");
			wenkong.setBackgroundResource(R.drawable.wen);
			wenkong.setVisibility(View.VISIBLE);
			yaokong.setText(" ");
			yaokong.setBackgroundResource(R.drawable.yao);
			m_startBtn.setVisibility(View.INVISIBLE);
				}

			});
		
		}

	};

	/**
	 * Step of the wen wizard: 0 shows the first text, 1 checks the SSID, 2 reveals the start
	 * button, and 3 is the value after that. A tap at 3 falls to default and returns to 0.
	 */
	int wen=0;                                                                             
	private View.OnClickListener wenkongqi = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(wen){
			case 0:
				infor.setText("");
				yaokong.setVisibility(View.GONE);
				wenkong.setText("下一步");
				shuo.setText(R.string.shuoming1);
				wenkong.setBackgroundColor(Color.TRANSPARENT);
				wen =1;
				break;
			case 1:
				// Step 1 will not advance while the SSID is empty: wen stays 1 and a toast
				// appears.
				if(ssid.getText().toString().equals("")){
					Toast.makeText(MainActivity.this, "路由名称不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				wenkong.setText("下一步");
				shuo.setText(R.string.shuoming2);
				wen=2;
				break;
			case 2:
				wenkong.setVisibility(View.GONE);
				shuo.setText(R.string.shuoming3);
				m_startBtn.setVisibility(View.VISIBLE);
				wen = 3;
				break;
			default:
				wen = 0;
				yaokong.setVisibility(View.VISIBLE);
				wenkong.setText("  温控器  ");
				shuo.setText(R.string.shuoming1);
				m_startBtn.setVisibility(View.INVISIBLE);
				break;
			}
		}
	};
	/**
	 * Mirrors wen for the other wizard; the only text difference is shuoming4 at step 1 instead of
	 * shuoming2.
	 */
	int yao = 0;
	private View.OnClickListener yaokongqi = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(yao){
			case 0:
				wenkong.setVisibility(View.GONE);
				yaokong.setText("下一步");
				yaokong.setBackgroundColor(Color.TRANSPARENT);
				shuo.setText(R.string.shuoming1);
				infor.setText("");
				yao = 1;
				break;
			case 1:
				if(ssid.getText().toString().equals("")){
					Toast.makeText(MainActivity.this, "路由名称不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				yaokong.setText("下一步");
				shuo.setText(R.string.shuoming4);
				yao=2;
				break;
			case 2:
				yaokong.setVisibility(View.GONE);
				shuo.setText(R.string.shuoming3);
				m_startBtn.setVisibility(View.VISIBLE);
				yao = 3;
				break;
			// Reached at yao 3: restores the other wizard button and hides the start button.
			default:
				yao =0;
				wenkong.setVisibility(View.VISIBLE);
				yaokong.setText("  遥控器  ");
				shuo.setText(R.string.shuoming1);
				m_startBtn.setVisibility(View.INVISIBLE);
				break;
			}
		}
	};
	/**
	 * Returns the first address, over all interfaces in enumeration order, that is neither
	 * loopback nor link-local; it may be IPv4 or IPv6.
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if ((!inetAddress.isLoopbackAddress())
							&& (!inetAddress.isLinkLocalAddress()))
						return inetAddress.getHostAddress().toString();
				}

			}
		} catch (SocketException ex) {
			Log.e("wifi_ap", "ip error");
		}
	
		// Used when no interface has such an address, or when listing the interfaces throws
		// SocketException.
		return ip1;
	}
}
