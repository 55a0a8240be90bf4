/*
 * Runs two timed UDP exchanges, a provisioning scan and a bind, which share one worker thread and
 * one socket. open creates them on demand, and releaseIfIdle tears them down once neither exchange
 * has a listener. Each task reschedules itself every second on workHandler and stops when its
 * listener field is cleared, so setting a listener to null is the cancel signal. Replies arrive in
 * receive on the socket's receive thread, which updates foundMacs or bindMap. Shared fields are
 * guarded by the instance lock: the public methods are synchronized, and the tasks and receive
 * lock the instance before they touch state.
 */
package com.calsalio.UdpCore.smartlink;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.calsalio.UdpCore.Utils.IPUtils;
import com.calsalio.UdpCore.Utils.LogUtils;
import com.calsalio.UdpCore.smartlink.bind.IBindListener;
import com.calsalio.UdpCore.smartlink.bind.IScanListener;
import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.packet.PacketParseException;
import com.calsalio.wifi.common.packet.UdpPacket;
import com.calsalio.wifi.common.udp.IReceive;
import com.calsalio.wifi.common.udp.UdpClinet;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * SmartLink 配网与绑定
 * <p>
 * scan: every second sends SCAN (the phone's SSID and the password) to the device address and
 * reports each module that answers SCAN_ACK, until stopScan or the scan time-out.
 * bind: every second sends BIND (key, server address) to each selected module that has not yet
 * answered BIND_ACK, until all answered or BIND_TIME_OUT seconds passed.
 * Frames go out from an own socket on a free local port; the modules answer to it. The rounds
 * run on a HandlerThread, the listeners are called on the main thread.
 */
public class SmartLinkManipualtor implements IReceive {

	/**
	 * Bind gives up after this many one-second rounds.
	 */
	private static final int BIND_TIME_OUT = 30;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static SmartLinkManipualtor instance;

	private Context mContext;
	/**
	 * Scan length in seconds; progress reaches 100 after this many rounds.
	 */
	private int scanTimeOut = 60;
	private String serverIp;
	private String serverPort;
	private byte[] key;
	/**
	 * Devices chosen for binding, unique by case-insensitive MAC; cleared by stopBind and when a
	 * bind finishes.
	 */
	private List<DeviceModel> selectList = new ArrayList<DeviceModel>();

	private HandlerThread worker;
	private Handler workHandler;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private UdpClinet udpClient;

	private IScanListener scanListener;
	private int scanRound;
	private byte[] scanFrame;
	/**
	 * MACs already reported in this scan, compared case-sensitively, so each module triggers
	 * onFind once.
	 */
	private HashSet<String> foundMacs = new HashSet<String>();

	private IBindListener bindListener;
	private int bindRound;
	private byte[] bindBody;
	/**
	 * Keys are upper-case MACs; each bind starts a new map, so the map handed to onBindFinish is
	 * not reused.
	 */
	private HashMap<String, DeviceModel> bindMap = new HashMap<String, DeviceModel>();

	private SmartLinkManipualtor(Context context) {
		this.mContext = context;
	}

	/**
	 * Keeps the Context from the first call; contexts passed in later calls are ignored.
	 */
	public static synchronized SmartLinkManipualtor getInstence(Context context) {
		if (instance == null) {
			instance = new SmartLinkManipualtor(context);
		}
		return instance;
	}

	/** @param timeOut 扫描超时（秒） */
	public void setScanTimeOut(int timeOut) {
		this.scanTimeOut = timeOut;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	/** 选择要绑定的设备 */
	public synchronized void addSelcet(DeviceModel dev) {
		for (DeviceModel d : selectList) {
			// Both devices need a non-null MAC; a null dev throws NullPointerException.
			if (d.getDeviceMac().equalsIgnoreCase(dev.getDeviceMac())) {
				return;
			}
		}
		selectList.add(dev);
	}

	/**
	 * 开始配网扫描
	 */
	public synchronized void scan(String pwd, IScanListener listener) {
		String ssid = getSsid();
		byte[] s = ssid.getBytes(UTF8);
		// A null password leaves the body as the SSID plus the trailing zero byte.
		byte[] p = pwd == null ? new byte[0] : pwd.getBytes(UTF8);
		// The body is the SSID bytes, one zero byte, then the password bytes, e.g. SSID "ab" and
		// password "12" give 61 62 00 31 32.
		byte[] body = new byte[s.length + 1 + p.length];
		System.arraycopy(s, 0, body, 0, s.length);
		System.arraycopy(p, 0, body, s.length + 1, p.length);
		scanFrame = new UdpPacket(UdpPacket.CMD_SCAN, null, null, body).toBytes();
		scanListener = listener;
		// Restarting resets the round counter and the found set, so a repeated scan reports the
		// same modules again.
		scanRound = 0;
		foundMacs.clear();
		// Must run before workHandler is used; if the socket cannot be created, the rounds still
		// run but sendToDevice sends nothing.
		open();
		// Removing first keeps a restarted scan from running two chains of rounds at once.
		workHandler.removeCallbacks(scanTask);
		workHandler.post(scanTask);
	}

	public synchronized void stopScan() {
		scanListener = null;
		if (workHandler != null) {
			workHandler.removeCallbacks(scanTask);
		}
		// Frees the thread and socket only if no bind is running either.
		releaseIfIdle();
	}

	/**
	 * 把服务器地址和密钥发给选中的设备
	 */
	public synchronized void bind(IBindListener listener) throws Exception {
		if (selectList.isEmpty()) {
			throw new Exception("没有选择要绑定的设备");
		}
		if (key == null || serverIp == null) {
			throw new Exception("密钥或服务器地址未设置");
		}
		byte[] ip = serverIp.getBytes(UTF8);
		// serverPort must be a decimal string; null or non-numeric text throws
		// NumberFormatException to the caller.
		int port = Integer.parseInt(serverPort);
		// Layout is a key length byte, the key, a two-byte big-endian port, then the server
		// address text; e.g. a 16-byte key and a 9-character address give 1+16+2+9 = 28 bytes.
		ByteBuffer buf = ByteBuffer.allocate(1 + key.length + 2 + ip.length);
		buf.put((byte) key.length);
		buf.put(key);
		// Only the low 16 bits are written, so ports above 32767 still come out as the right two
		// bytes, e.g. 8080 as 0x1F90.
		buf.putShort((short) port);
		buf.put(ip);
		bindBody = buf.array();
		bindListener = listener;
		bindRound = 0;
		bindMap = new HashMap<String, DeviceModel>();
		open();
		workHandler.removeCallbacks(bindTask);
		workHandler.post(bindTask);
	}

	public synchronized void stopBind() {
		bindListener = null;
		if (workHandler != null) {
			workHandler.removeCallbacks(bindTask);
		}
		// Cancelling a bind also forgets the selection, so devices must be chosen again.
		selectList.clear();
		releaseIfIdle();
	}

	private final Runnable scanTask = new Runnable() {
		@Override
		public void run() {
			synchronized (SmartLinkManipualtor.this) {
				if (scanListener == null) {
					return;
				}
				final IScanListener l = scanListener;
				// With scanTimeOut 60, round 30 gives 50 and round 60 gives 100, which ends the
				// scan; Math.max turns a timeout of zero or less into 1.
				final int progress = Math.min(100, scanRound * 100 / Math.max(1, scanTimeOut));
				if (progress < 100) {
					sendToDevice(scanFrame);
					scanRound++;
					// The chain stops only when the listener is cleared or progress reaches 100.
					workHandler.postDelayed(this, 1000);
				} else {
					scanListener = null;
					releaseIfIdle();
				}
				// The listener is captured in l before posting, so the final 100 is still
				// delivered after scanListener is cleared.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						l.onScanProgress(progress);
					}
				});
			}
		}
	};

	private final Runnable bindTask = new Runnable() {
		@Override
		public void run() {
			synchronized (SmartLinkManipualtor.this) {
				if (bindListener == null) {
					return;
				}
				// Checked before sending, so BIND_TIME_OUT rounds of frames go out before
				// finishBind reports whatever answered.
				if (bindRound >= BIND_TIME_OUT) {
					finishBind();
					return;
				}
				for (DeviceModel d : selectList) {
					// Only modules without a BIND_ACK yet are sent the frame again, matched by
					// upper-case MAC.
					if (!bindMap.containsKey(d.getDeviceMac().toUpperCase())) {
						sendToDevice(new UdpPacket(UdpPacket.CMD_BIND, d.getDeviceMac(), d.getDeviceType(), bindBody).toBytes());
					}
				}
				bindRound++;
				workHandler.postDelayed(this, 1000);
			}
		}
	};

	/** 在 worker 线程、持有锁时调用 */
	private void finishBind() {
		// Also runs from receive once every selected device has answered, with the instance lock
		// held; the listener and result are captured before the fields are cleared.
		final IBindListener l = bindListener;
		final HashMap<String, DeviceModel> result = bindMap;
		bindListener = null;
		// Removes the pending round when the finish comes from receive rather than from the task
		// itself.
		workHandler.removeCallbacks(bindTask);
		selectList.clear();
		// Releases the socket only if no scan is still running.
		releaseIfIdle();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onBindFinish(result);
			}
		});
	}

	/**
	 * 模块的应答（UdpClinet 接收线程）
	 */
	@Override
	public void receive(String ip, byte[] data) {
		UdpPacket packet;
		try {
			packet = UdpPacket.parse(data);
		} catch (PacketParseException e) {
			return;
		}
		byte[] body = packet.getFrameBody();
		// The first body byte, as an unsigned decimal string, becomes the sub type, e.g. 0xFF
		// gives "255".
		String subType = body != null && body.length > 0 ? String.valueOf(body[0] & 0xff) : null;
		final DeviceModel dev = new DeviceModel(packet.getMac(), packet.getDeviceTypeId(), subType);
		synchronized (this) {
			// Acks are taken only while the matching operation has a listener; late replies are
			// dropped.
			if (packet.getCommandType() == UdpPacket.CMD_SCAN_ACK && scanListener != null) {
				if (foundMacs.add(dev.getDeviceMac())) {
					LogUtils.i("SmartLink 发现设备 " + dev + " ip=" + ip);
					final IScanListener l = scanListener;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							l.onFind(dev);
						}
					});
				}
			} else if (packet.getCommandType() == UdpPacket.CMD_BIND_ACK && bindListener != null) {
				boolean selected = false;
				for (DeviceModel d : selectList) {
					if (d.getDeviceMac().equalsIgnoreCase(dev.getDeviceMac())) {
						selected = true;
					}
				}
				// Ignores acks from unselected modules and repeat acks from the same module.
				if (!selected || bindMap.containsKey(dev.getDeviceMac().toUpperCase())) {
					return;
				}
				bindMap.put(dev.getDeviceMac().toUpperCase(), dev);
				final IBindListener l = bindListener;
				// Example: with 3 devices selected, successive acks give 33, 66, then 100, after
				// which finishBind runs.
				final int progress = bindMap.size() * 100 / selectList.size();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						l.onBindProgress(progress);
					}
				});
				if (bindMap.size() == selectList.size()) {
					finishBind();
				}
			}
		}
	}

	private void open() {
		if (worker == null) {
			worker = new HandlerThread("SmartLink");
			worker.start();
			workHandler = new Handler(worker.getLooper());
		}
		if (udpClient == null) {
			try {
				// A creation failure is only logged; udpClient stays null, and open tries again on
				// the next scan or bind.
				udpClient = new UdpClinet(IPUtils.getBroadcast(), 0);
				udpClient.setRecver(this);
			} catch (IOException e) {
				LogUtils.e("SmartLink 创建UDP失败 " + e.getMessage());
			}
		}
	}

	private void releaseIfIdle() {
		// Kept alive while either operation still has a listener.
		if (scanListener != null || bindListener != null) {
			return;
		}
		if (udpClient != null) {
			udpClient.close();
			udpClient = null;
		}
		if (worker != null) {
			// quit also discards any rounds still queued on the worker.
			worker.quit();
			worker = null;
			workHandler = null;
		}
	}

	private void sendToDevice(byte[] frame) {
		if (udpClient == null) {
			return;
		}
		try {
			// Every frame goes to the same host and port from IPUtils, whatever the target
			// module's MAC.
			udpClient.send(frame, IPUtils.getBroadcast(), IPUtils.getDevicePort());
		} catch (IOException e) {
			LogUtils.e("SmartLink 发送失败 " + e.getMessage());
		}
	}

	private String getSsid() {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		String ssid = wifiManager == null || wifiManager.getConnectionInfo() == null ? null
				: wifiManager.getConnectionInfo().getSSID();
		if (ssid == null) {
			return "";
		}
		// getSSID wraps names in double quotes, which are stripped here; when no Wi-Fi info is
		// available the SSID is empty.
		return ssid.replace("\"", "");
	}
}
