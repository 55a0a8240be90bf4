/*
 * Bridges bound app components and a UDP channel through Messenger messages. A client binds,
 * registers its reply Messenger with MSG_REGISTER_CLIENT, then sends MSG_SEND_UDP with a Bundle of
 * data, ip and port; the service fills in default addresses and sends on a new thread through
 * UdpClinet. Datagrams arriving through receive() are posted back to the service's own handler as
 * MSG_SET_VALUE and passed on to every registered client. The broadcast address and local IP are
 * looked up on create and start; unbinding or destroying closes the channel.
 */
package com.calsalio.UdpCore;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import com.calsalio.UdpCore.Utils.IPUtils;
import com.calsalio.UdpCore.Utils.LogUtils;
import com.calsalio.wifi.common.udp.IReceive;
import com.calsalio.wifi.common.udp.UdpClinet;
import com.calsalio.wifi.common.utils.ByteUtils;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;

public class UdpService extends Service implements IReceive {

	/** Delivers received data to all registered clients.
	*/
	public static final int MSG_SET_VALUE = 3;
	/** Command to service to unregister a client, or stop a previous registration.
     * 命令服务注销客户端，或停止以前注册。
	*/
	public static final int MSG_UNREGISTER_CLIENT = 2;
	/** Command to service to registe 向服务注册的命令
	*/
	public static final int MSG_REGISTER_CLIENT = 1;
	/** 重置广播 ip address
	*/
	public static final int MSG_RESET_CLIENT = 5;
	public static final int MSG_SEND_UDP = 4;
	// 发送数据参数
	public static final String MSG_ARG_PORT = "port";
	public static final String MSG_ARG_IP = "ip";
	public static final String MSG_ARG_DATA = "data";
	public static String LOCALIP = null;
	/**
	 * The handler binds to the looper of the thread that creates the service, so mClients is only
	 * changed inside handleMessage on that thread.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler());
	/** Keeps track of all current registered clients. 保持跟踪所有当前注册客户*/
	private ArrayList<Messenger> mClients = new ArrayList<Messenger>();
	// 广播地址（取自系统属性 csleep.udp.host）
	private String mBraodIp = System.getProperty("csleep.udp.host", "127.0.0.1");
	/**
	 * Port used to open the channel and as the fallback destination port when a request gives
	 * none.
	 */
	private int trasPort = 18899;
	private UdpClinet udpClient;

	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Duplicates are not checked, so a client registered twice is listed twice and gets
			// each value twice.
			case MSG_REGISTER_CLIENT:
				mClients.add(msg.replyTo);
				break;
			case MSG_UNREGISTER_CLIENT:
				mClients.remove(msg.replyTo);
				break;
			case MSG_SET_VALUE:
				// Walking backwards lets a dead client at index i be removed without shifting
				// entries not yet visited.
				for (int i = mClients.size() - 1; i >= 0; i--) {
					try {
						// A fresh Message is built for each client because one Message cannot be
						// queued more than once; all clients share the same Bundle.
						mClients.get(i).send(Message.obtain(null, MSG_SET_VALUE, msg.obj));
					} catch (RemoteException e) {
						mClients.remove(i);
					}
				}
				break;
			case MSG_SEND_UDP:
				try {
					// Send failures are logged and shown as a toast rather than passed back to the
					// caller.
					recvClinet(msg);
				} catch (IOException e) {
					e.printStackTrace();
					LogUtils.e(e.getMessage());
					Toast.makeText(UdpService.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_RESET_CLIENT:
				reset();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}

	/**
	 * Also refreshes the static LOCALIP as a side effect, and returns null when the broadcast
	 * lookup throws.
	 */
	public static String getBroadcastAddress(Context ctx) {
		LOCALIP = IPUtils.getLocalIP(ctx);
		String tmp = null;
		try {
			tmp = IPUtils.getBroadcast();
			LogUtils.i("获取广播地址：" + tmp);
		} catch (SocketException e) {
			e.printStackTrace();
			LogUtils.e("广播地址获取失败 " + e.getMessage(), true);
		}
		return tmp;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// Looking up the broadcast address first sets LOCALIP before it is handed to the new
			// channel.
			mBraodIp = getBroadcastAddress(UdpService.this);
			if (udpClient == null) {
				udpClient = new UdpClinet(mBraodIp, trasPort);
				udpClient.setLocalIp(LOCALIP);
				udpClient.setRecver(this);
			}
			LogUtils.i("成功创建UDP Channel..广播地址:" + mBraodIp + ":" + trasPort + " 本机IP:" + LOCALIP);
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.e("UDP Channel 创建失败.." + e.getMessage(), true);
		}
	}

	/**
	 * Does nothing when no channel exists; otherwise re-reads the broadcast address and points the
	 * existing channel at it.
	 */
	public void reset() {
		if (udpClient != null) {
			try {
				mBraodIp = getBroadcastAddress(UdpService.this);
				if (udpClient == null) {
					udpClient = new UdpClinet(mBraodIp, trasPort);
					udpClient.setRecver(this);
					udpClient.setLocalIp(LOCALIP);
					LogUtils.i("重置UDP Channel..广播地址:" + mBraodIp + ":" + trasPort);
				}
				udpClient.setBroadCastIP(mBraodIp);
			} catch (IOException e) {
				e.printStackTrace();
				LogUtils.e("重置UDP Channel失败.." + e.getMessage(), true);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// LOCALIP is then replaced by the Wi-Fi address from getIp; START_NOT_STICKY keeps the
		// system from restarting the service after it is killed.
		mBraodIp = getBroadcastAddress(UdpService.this);
		LOCALIP = getIp(this);
		LogUtils.i("执行UdpService.onStartCommand()..广播地址:" + mBraodIp + ":" + trasPort + " 本机IP:" + LOCALIP);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.i("绑定UdpService.bind()");
		return mMessenger.getBinder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (udpClient != null) {
			udpClient.close();
			udpClient.disConnect();
			udpClient = null;
			LogUtils.i("销毁UdpService.onDestroy()");
		}
		// Ends the whole process once the channel is torn down.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// A later send() recreates the channel if it is cleared here.
		if (udpClient != null) {
			udpClient.close();
			udpClient.disConnect();
			udpClient = null;
			LogUtils.i("解绑UdpService.onUnbind()");
		}
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		LogUtils.i("重新绑定UdpService.nRebind()");
		super.onRebind(intent);
	}

	private void recvClinet(Message msg) throws IOException {
		// Expects msg.obj to be a Bundle keyed "data", "ip" and "port"; missing or empty data is
		// ignored, and a missing port reads as 0, which send() replaces with a default.
		if (msg != null && msg.obj != null) {
			Bundle data = (Bundle) msg.obj;
			if (data != null) {
				byte[] datas = data.getByteArray("data");
				if (datas != null && datas.length > 0) {
					String ip = data.getString("ip");
					int port = data.getInt("port");
					send(datas, ip, port);
					if (datas[0] != 5 && datas[datas.length - 1] != 5) {
						byte last = datas[datas.length - 1];
						byte first = datas[0];
					}
				}
			}
		}
	}

	/**
	 * Creates the channel lazily if it was closed, then fills defaults: ip given with port <= 0
	 * uses port 18899; no ip with port <= 0 sends to the broadcast address on 18899; no ip with
	 * port 5000 sends to the broadcast address on 5000.
	 */
	private void send(byte[] data, String ip, int port) throws IOException {
		if (udpClient == null) {
			udpClient = new UdpClinet(mBraodIp, trasPort);
			udpClient.setRecver(UdpService.this);
		}
		if (udpClient != null && data != null && data.length > 0) {
			if (!ByteUtils.isNull(ip) && port <= 0) {
				port = trasPort;
			}
			if (!ByteUtils.isNull(ip)) {
			}
			if (ByteUtils.isNull(ip) && port <= 0) {
				port = trasPort;
				ip = mBraodIp;
			}
			if (ByteUtils.isNull(ip) && port > 0) {
				ip = mBraodIp;
			}
			// Each datagram goes out on its own thread so network I/O stays off the handler's
			// thread.
			new SendThread(ip, port, data).start();
		}
	}

	class SendThread extends Thread {
		private String ip;
		private int port;
		private byte[] data;
		// Taken when the send is queued: onUnbind may clear udpClient before this thread runs.
		private UdpClinet client = udpClient;

		SendThread(String ip, int port, byte[] data) {
			this.ip = ip;
			this.port = port;
			this.data = data;
		}

		@Override
		public void run() {
			try {
				client.send(data, ip, port);
			} catch (IOException e) {
				e.printStackTrace();
				LogUtils.e("发送异常udp.send.ip=" + ip + ":" + port, e.getMessage());
				// After a failure the channel is rebuilt only if it was cleared in the meantime.
				if (udpClient == null) {
					try {
						udpClient = new UdpClinet(mBraodIp, trasPort);
						udpClient.setRecver(UdpService.this);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 接收数据进行分发
	 */
	@Override
	public void receive(String ip, byte[] data) {
		// Drops empty data or a blank sender; posting to its own Messenger moves the fan-out onto
		// the handler's thread.
		if (data != null && data.length > 0 && !ByteUtils.isNull(ip)) {
			Message msg = Message.obtain();
			msg.what = UdpService.MSG_SET_VALUE;
			Bundle send = new Bundle();
			send.putString("ip", ip);
			send.putByteArray("data", data);
			msg.obj = send;
			try {
				mMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
				LogUtils.i("接收数据失败:" + "receive=" + e.getMessage());
			}
		}
	}

	public static String getIp(Context c) {
		WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// 得到IPv4地址
		int ipAddress = wifiInfo.getIpAddress();
		String strIPv4 = intToIp(ipAddress);
		return strIPv4;
	}

	/**
	 * 将得到的int类型的IP转换为String类型
	 * 
	 * @param ip
	 * @return
	 */
	public static String intToIp(int ip) {
		// Masking each shifted byte with 0xFF keeps octets in 0 to 255 despite sign extension; for
		// example 0x0100A8C0 gives 192.168.0.1.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
	}
}
