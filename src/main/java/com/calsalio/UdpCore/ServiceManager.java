/*
 * A process-wide singleton that links callers with UdpService over Messenger. init binds the
 * service, onServiceConnected registers mMessenger as the reply target, and datagrams the service
 * forwards come back through handleMessage on the main thread. Each incoming frame is parsed. A
 * keep-alive from this user's device puts it in both DeviceBindMap maps and refreshes its
 * timestamp. Config or run-data frames from a device already in bindDeviceMap are passed to the
 * static observer list. send wraps a body in a CMD_CONFIG frame and asks the service to transmit
 * it, and it throws IllegalStateException until the service is connected.
 */
package com.calsalio.UdpCore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.calsalio.UdpCore.Utils.DeviceBindMap;
import com.calsalio.UdpCore.Utils.IPUtils;
import com.calsalio.UdpCore.Utils.LogUtils;
import com.calsalio.UdpCore.keepalive.OnDeviceOnlineListener;
import com.calsalio.UdpCore.keepalive.impl.KeepAliveManager;
import com.calsalio.UdpCore.observer.IObserver;
import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.packet.PacketParseException;
import com.calsalio.wifi.common.packet.UdpPacket;
import com.calsalio.wifi.common.utils.ByteUtils;

import java.net.SocketException;
import java.util.Arrays;
import java.util.Vector;

/**
 * 局域网通信管理：绑定 UdpService，组帧发送，解析收到的帧，
 * 维护 DeviceBindMap（心跳），把设备上报的数据分发给观察者。
 * <p>
 * A device counts as this user's when its keep-alive body equals the user key given to init (the
 * key SmartLink gave it at bind time). Commands to a device carry the same key in front of the
 * body. Frames are sent to IPUtils.getBroadcast() : IPUtils.getDevicePort().
 */
public class ServiceManager {

	// 超过该时间没有心跳就认为设备离线（与 KeepAliveManager 相同）
	private static final long KEEPALIVE_TIMEOUT = 15000;

	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static ServiceManager instance;
	/**
	 * Static and shared; Vector synchronizes add and remove, and dispatch iterates over a copy.
	 */
	private static Vector<IObserver> observers = new Vector<IObserver>();

	private Messenger mService;
	// 绑定服务所用的 Application（未绑定时为 null）
	private Context mBoundContext;
	private boolean keepAliveStarted;
	/**
	 * Compared byte for byte with each keep-alive body; it is null before init, and while null no
	 * device is accepted.
	 */
	private byte[] userKey;

	/** 接收 UdpService 转发的数据，运行在主线程 */
	private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Any message other than MSG_SET_VALUE with a Bundle goes to the default handler,
			// which does nothing with it.
			if (msg.what == UdpService.MSG_SET_VALUE && msg.obj instanceof Bundle) {
				Bundle data = (Bundle) msg.obj;
				onReceive(data.getString(UdpService.MSG_ARG_IP), data.getByteArray(UdpService.MSG_ARG_DATA));
			} else {
				super.handleMessage(msg);
			}
		}
	});

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// 测试环境（Robolectric）未提供服务时 service 为 null
			if (service == null) {
				return;
			}
			mService = new Messenger(service);
			Message msg = Message.obtain(null, UdpService.MSG_REGISTER_CLIENT);
			// replyTo tells the service where to forward the data it receives.
			msg.replyTo = mMessenger;
			try {
				mService.send(msg);
				LogUtils.i("UdpService 已连接");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Called when the service's process goes away; send then throws until the service
			// reconnects.
			mService = null;
		}
	};

	public static synchronized ServiceManager getInstance() {
		if (instance == null) {
			instance = new ServiceManager();
		}
		return instance;
	}

	/**
	 * 绑定 UdpService 并启动心跳检查（心跳检查线程只启动一次，unBind 不停止它）
	 *
	 * @param userKey 用户密钥（userId 的 MD5 十六进制串的字节）
	 */
	public void init(Context context, byte[] userKey) {
		// After an earlier key, passing a different one (null included) clears both device maps; a
		// first call or the same key keeps them.
		if (this.userKey != null && !Arrays.equals(this.userKey, userKey)) {
			// 换了用户，上一个用户的设备不再属于本机
			DeviceBindMap.bindDeviceMap.clear();
			DeviceBindMap.runJudgeBindStatus.clear();
		}
		this.userKey = userKey;
		Context app = context.getApplicationContext();
		// Rebinds only when the application context differs; mBoundContext is set only if
		// bindService reports success, so a failed bind is tried again on the next init.
		if (mBoundContext != app) {
			// Cleared so that send throws instead of using a Messenger from the earlier binding
			// while the new one connects.
			mService = null;
			if (app.bindService(new Intent(app, UdpService.class), mConnection, Context.BIND_AUTO_CREATE)) {
				mBoundContext = app;
			}
		}
		if (!keepAliveStarted) {
			KeepAliveManager.getInstnce().init();
			keepAliveStarted = true;
		}
	}

	public void unBind(Context context) throws RemoteException {
		// The unregister message goes first; if it throws RemoteException, the finally still
		// unbinds and clears mService before the exception propagates.
		try {
			if (mService != null) {
				Message msg = Message.obtain(null, UdpService.MSG_UNREGISTER_CLIENT);
				msg.replyTo = mMessenger;
				mService.send(msg);
			}
		} finally {
			if (mBoundContext != null) {
				mBoundContext.unbindService(mConnection);
				mBoundContext = null;
			}
			mService = null;
		}
	}

	public static void registerObserver(IObserver observer) {
		// Null and observers already in the list are ignored.
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public static void unregisterObserver(IObserver observer) {
		observers.remove(observer);
	}

	public void registerDeviceOnlineListener(OnDeviceOnlineListener listener) {
		// Delegates to KeepAliveManager, which keeps the listener and calls it.
		KeepAliveManager.getInstnce().resgisterDeviceOnlineListener(listener);
	}

	public void unregisterDeviceOnlineListener(OnDeviceOnlineListener listener) {
		KeepAliveManager.getInstnce().unresgisterDeviceOnlineListener(listener);
	}

	/**
	 * 设备是否属于本用户且最近 15 秒内有心跳
	 */
	public boolean isLanOnline(String mac) {
		if (mac == null) {
			return false;
		}
		// The lookup key is upper-cased, so it matches only entries stored under an upper-case
		// MAC.
		String key = mac.toUpperCase();
		DeviceModel run = DeviceBindMap.runJudgeBindStatus.get(key);
		// Example: a last keep-alive at t=100000 ms is still online at 115000 and offline at
		// 115001.
		return DeviceBindMap.bindDeviceMap.containsKey(key) && run != null
				&& System.currentTimeMillis() - run.getKeepaliveTime() <= KEEPALIVE_TIMEOUT;
	}

	/**
	 * 向设备发送配置数据
	 *
	 * @param body    配置数据（*OutPacket 组好的包体）
	 * @param userKey 用户密钥，设备据此确认发送者
	 * @param mac     设备MAC
	 */
	public void send(byte[] body, byte[] userKey, String mac) throws RemoteException, SocketException {
		if (mService == null) {
			throw new IllegalStateException("UdpService 未连接");
		}
		// A null or unknown MAC still sends the frame, with a null device type.
		DeviceModel dev = mac == null ? null : DeviceBindMap.bindDeviceMap.get(mac.toUpperCase());
		// Layout is one length byte, the key, then the body; e.g. a 32-byte key and a 5-byte body
		// give 38 bytes with data[0] = 32.
		byte[] data = new byte[1 + userKey.length + body.length];
		data[0] = (byte) userKey.length;
		System.arraycopy(userKey, 0, data, 1, userKey.length);
		System.arraycopy(body, 0, data, 1 + userKey.length, body.length);
		UdpPacket packet = new UdpPacket(UdpPacket.CMD_CONFIG, mac, dev == null ? null : dev.getDeviceType(), data);

		Bundle bundle = new Bundle();
		bundle.putByteArray(UdpService.MSG_ARG_DATA, packet.toBytes());
		// The destination is read from IPUtils on every call, so a changed system property applies
		// to the next send.
		bundle.putString(UdpService.MSG_ARG_IP, IPUtils.getBroadcast());
		bundle.putInt(UdpService.MSG_ARG_PORT, IPUtils.getDevicePort());
		// The Bundle travels as msg.obj, which Messenger can carry because Bundle is Parcelable.
		mService.send(Message.obtain(null, UdpService.MSG_SEND_UDP, bundle));
	}

	private void onReceive(String ip, byte[] data) {
		UdpPacket packet;
		try {
			// Any data that UdpPacket.parse rejects is logged and dropped.
			packet = UdpPacket.parse(data);
		} catch (PacketParseException e) {
			LogUtils.d("忽略非数据帧 ip=" + ip + " " + e.getMessage() + " " + ByteUtils.toHexString(data));
			return;
		}
		String mac = packet.getMac();
		switch (packet.getCommandType()) {
		case UdpPacket.CMD_KEEPALIVE:
			// Only an exact key match counts, so other users' devices on the same network are
			// ignored; devices are never removed from the maps here.
			if (userKey != null && Arrays.equals(userKey, packet.getFrameBody())) {
				DeviceModel dev = DeviceBindMap.bindDeviceMap.get(mac);
				if (dev == null) {
					// On first sighting the same DeviceModel object goes into both maps, so the
					// timestamp set below shows in both.
					dev = new DeviceModel(mac, packet.getDeviceTypeId(), null);
					DeviceBindMap.bindDeviceMap.put(mac, dev);
					DeviceBindMap.runJudgeBindStatus.put(mac, dev);
				}
				// Refreshed on every matching keep-alive; isLanOnline measures the 15-second
				// window from this value.
				dev.setKeepaliveTime(System.currentTimeMillis());
			}
			break;
		case UdpPacket.CMD_CONFIG:
			dispatch(mac, PacketModel.COMMAND_CONFIG, packet.getFrameBody());
			break;
		case UdpPacket.CMD_RUN_DATA:
			dispatch(mac, PacketModel.COMMAND_RUN_DATA, packet.getFrameBody());
			break;
		// Any other command type is ignored.
		default:
			break;
		}
	}

	private void dispatch(String mac, int command, byte[] body) {
		// Frames from devices that have not yet sent a matching keep-alive are dropped, so
		// observers get nothing right after a user change.
		if (!DeviceBindMap.bindDeviceMap.containsKey(mac)) {
			return;
		}
		PacketModel model = new PacketModel(mac, command, body);
		// Iterates over a snapshot, so an observer may unregister itself inside receive without a
		// ConcurrentModificationException.
		for (IObserver o : observers.toArray(new IObserver[0])) {
			o.receive(model);
		}
	}
}
