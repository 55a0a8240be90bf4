// Stand-in for a HET Bluetooth LE device (the real mattress, snoring box, buckle or cough box can't
// be had): it plays one device of a given type over Robolectric's Bluetooth shadows, so it only runs
// inside a Robolectric test. While switched on and not connected it advertises "het-ble-<type>-<sub>"
// to every LE scan of the phone's adapter (ShadowBluetoothAdapter's LeScanCallbacks). When the app
// connects (connectGatt, seen through ShadowBluetoothDevice's connection interceptor) it offers the
// service ff12 with ff01 (the app writes) and ff02 (the device notifies, CCCD 0x2902) and reports the
// connection (ShadowBluetoothGatt.notifyConnection). Packets the app writes to ff01 are read with
// ShadowBluetoothGatt.getLatestWrittenBytes; each is acknowledged with a notification 00, and a
// complete frame is answered with a reply frame in notifications of at most 20 bytes:
//   F2 | terminalVersion(2) | protocolVersion(2)=1 | encryptType | command(2) | MAC(6) | zone |
//   UTC(7) | len(2) | body | F3
// 0x31 sync data: the records it holds, the whole frame at once; 0x35 delete data: drops them;
// 0x37 running data: the next reading it holds (the last one again once they run out; none held:
// zeros with the battery in byte 4); 0x39 pre-upgrade: keeps the version asked for (the buckle,
// type 26, then drops the link to restart). For 0x35, 0x37 and 0x39 the app acknowledges each
// reply packet with 00 before the next is sent. The buckle reports its battery in the reply head's
// encryptType byte, where the buckle screen reads it.
//
// Tests: new BleModule("C4:BE:84:00:00:06", "6", "1"), addRecords(...) (SleepData.encode...),
// addReading(...), then switchOn(context) with the phone's Bluetooth on; commands() lists what the
// app sent, switchOff() at the end.
package stubserver.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.Deque;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class BleModule {

	public static final UUID SERVICE = uuid("ff12");
	public static final UUID WRITE = uuid("ff01");
	public static final UUID NOTIFY = uuid("ff02");
	public static final UUID CCCD = uuid("2902");
	public static final int SYNC_DATA = 0x31, DELETE_DATA = 0x35, RUNNING_DATA = 0x37, PRE_UPGRADE = 0x39;
	/** advertising interval, ms */
	static final int ADVERTISE_MS = 20;
	static final int PACKET = 20;

	private final String address;
	private final String typeId;
	private final String name;
	private final byte[] mac = new byte[6];
	private final ByteArrayOutputStream records = new ByteArrayOutputStream();
	private final Deque<byte[]> readings = new ArrayDeque<byte[]>();
	private final List<Integer> commands = new ArrayList<Integer>();
	private String version = "1.0.0";
	private int battery = 80;
	private int rssi = -50;

	private BluetoothAdapter adapter;
	private BluetoothDevice device;
	private Thread advertiser;
	private volatile boolean on;
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notify;
	/** the request frame being received */
	private final ByteArrayOutputStream request = new ByteArrayOutputStream();
	/** reply packets waiting for the app's 00 */
	private final Deque<byte[]> pending = new ArrayDeque<byte[]>();
	private boolean restartAfterReply;

	/** address "C4:BE:84:00:00:06", device type id ("6", "9", "26", "29") and subtype id */
	public BleModule(String address, String typeId, String subTypeId) {
		this.address = address.toUpperCase();
		this.typeId = typeId;
		this.name = "het-ble-" + typeId + "-" + subTypeId;
		String[] parts = this.address.split(":");
		for (int i = 0; i < 6; i++) {
			mac[i] = (byte) Integer.parseInt(parts[i], 16);
		}
	}

	/** The MAC as the app stores it (lower-case hex without colons). */
	public String getMac() {
		return address.replace(":", "").toLowerCase();
	}

	public String getName() {
		return name;
	}

	/** Appends records (in the device's own record format) to what 0x31 hands over. */
	public synchronized void addRecords(byte[] data) {
		records.write(data, 0, data.length);
	}

	/** The records it still holds. */
	public synchronized byte[] getRecords() {
		return records.toByteArray();
	}

	/** Adds a running-data body for 0x37 (mattress: heart, breath, snore, turnover, battery). */
	public synchronized void addReading(byte... body) {
		readings.add(body.clone());
	}

	/** "a.b.c", sent in every reply head */
	public synchronized void setVersion(String version) {
		this.version = version;
	}

	public synchronized String getVersion() {
		return version;
	}

	/** Battery percent: the buckle reports it in its reply heads, the others in byte 4 of a reading. */
	public synchronized void setBattery(int battery) {
		this.battery = battery;
	}

	/** The commands received so far, oldest first. */
	public synchronized List<Integer> commands() {
		return new ArrayList<Integer>(commands);
	}

	public synchronized boolean isConnected() {
		return gatt != null;
	}

	/** Powers the device on near the phone: it advertises and accepts connections. */
	public synchronized void switchOn(Context context) {
		adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
		on = true;
		advertiser = new Thread(this::advertise, "ble-module-" + address);
		advertiser.setDaemon(true);
		advertiser.start();
	}

	/** Powers the device off: the link drops and it is no longer seen. */
	public void switchOff() {
		BluetoothGatt g;
		synchronized (this) {
			on = false;
			g = gatt;
			if (device != null) {
				shadowOf(device).setGattConnectionInterceptor(null);
			}
		}
		if (g != null) {
			shadowOf(g).notifyDisconnection(address);
		}
		if (advertiser != null) {
			advertiser.interrupt();
		}
	}

	// ---------------------------------------------------------------- advertising

	private void advertise() {
		byte[] scanRecord = scanRecord();
		while (on) {
			if (!isConnected()) {
				List<BluetoothAdapter.LeScanCallback> scans;
				try {
					scans = new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks());
				} catch (ConcurrentModificationException e) {
					scans = new ArrayList<BluetoothAdapter.LeScanCallback>();
				}
				for (BluetoothAdapter.LeScanCallback scan : scans) {
					scan.onLeScan(device, rssi, scanRecord);
				}
			}
			try {
				Thread.sleep(ADVERTISE_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** flags, then the complete local name */
	private byte[] scanRecord() {
		byte[] n = name.getBytes(StandardCharsets.US_ASCII);
		ByteBuffer b = ByteBuffer.allocate(3 + 2 + n.length);
		b.put((byte) 2).put((byte) 0x01).put((byte) 0x06);
		b.put((byte) (n.length + 1)).put((byte) 0x09).put(n);
		return b.array();
	}

	// ---------------------------------------------------------------- GATT

	private synchronized void onNewGattConnection(final BluetoothGatt g) {
		if (!on) {
			return;
		}
		final ShadowBluetoothGatt shadow = shadowOf(g);
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(NOTIFY,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		n.addDescriptor(new BluetoothGattDescriptor(CCCD,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(write);
		service.addCharacteristic(n);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(n);
		gatt = g;
		notify = n;
		app = shadow.getGattCallback();
		request.reset();
		pending.clear();
		shadow.setGattCallback(new Link(app));
		// connectGatt has not returned yet: the link comes up once the caller's current work is done
		Runnable connect = new Runnable() {
			@Override
			public void run() {
				shadow.notifyConnection(address);
			}
		};
		if (Looper.myLooper() != null) {
			new Handler(Looper.myLooper()).post(connect);
		} else {
			new Thread(connect).start();
		}
	}

	/** Passes the GATT events on to the app and hands the app's writes to the device. */
	private class Link extends BluetoothGattCallback {
		private final BluetoothGattCallback app;

		Link(BluetoothGattCallback app) {
			this.app = app;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				dropped(g);
			}
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			if (WRITE.equals(c.getUuid())) {
				written(shadowOf(g).getLatestWrittenBytes());
			}
			app.onCharacteristicWrite(g, c, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			app.onDescriptorWrite(g, d, status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
			app.onCharacteristicChanged(g, c);
		}
	}

	private synchronized void dropped(BluetoothGatt g) {
		if (g == gatt) {
			gatt = null;
			request.reset();
			pending.clear();
		}
	}

	/** A packet the app wrote to ff01. */
	private void written(byte[] data) {
		BluetoothGatt restart = null;
		synchronized (this) {
			if (gatt == null || data == null || data.length == 0) {
				return;
			}
			if (request.size() == 0 && data[0] != (byte) 0xF2) {
				// the app's 00 after a reply packet
				if (!pending.isEmpty()) {
					send(pending.poll());
				} else if (restartAfterReply) {
					restartAfterReply = false;
					restart = gatt;
				}
			} else {
				request.write(data, 0, data.length);
				send(new byte[] {0});
				byte[] frame = request.toByteArray();
				if (frame.length >= 24 && frame.length >= 25 + (((frame[22] & 0xff) << 8) | (frame[23] & 0xff))) {
					request.reset();
					answer(frame);
				}
			}
		}
		if (restart != null) {
			shadowOf(restart).notifyDisconnection(address);
		}
	}

	/** A complete request frame: the reply packets go out (0x31 at once, the others one per 00). */
	private void answer(byte[] frame) {
		int command = ((frame[6] & 0xff) << 8) | (frame[7] & 0xff);
		commands.add(command);
		byte[] body;
		switch (command) {
			case SYNC_DATA:
				body = records.toByteArray();
				break;
			case DELETE_DATA:
				records.reset();
				body = new byte[0];
				break;
			case RUNNING_DATA:
				if (readings.isEmpty()) {
					body = new byte[] {0, 0, 0, 0, (byte) battery};
				} else {
					body = readings.size() > 1 ? readings.poll() : readings.peek();
				}
				break;
			case PRE_UPGRADE:
				int asked = ((frame[1] & 0xff) << 8) | (frame[2] & 0xff);
				version = (asked >> 10 & 0x1f) + "." + (asked >> 5 & 0x1f) + "." + (asked & 0x1f);
				restartAfterReply = "26".equals(typeId);
				body = new byte[0];
				break;
			default:
				return;
		}
		byte[] reply = frame(command, body);
		for (int i = 0; i < reply.length; i += PACKET) {
			pending.add(Arrays.copyOfRange(reply, i, Math.min(reply.length, i + PACKET)));
		}
		send(pending.poll());
		while (command == SYNC_DATA && !pending.isEmpty()) {
			send(pending.poll());
		}
	}

	private byte[] frame(int command, byte[] body) {
		String[] v = version.split("\\.");
		int terminalVersion = (Integer.parseInt(v[0]) << 10) + (Integer.parseInt(v[1]) << 5) + Integer.parseInt(v[2]);
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		ByteBuffer b = ByteBuffer.allocate(25 + body.length);
		b.put((byte) 0xF2).putShort((short) terminalVersion).putShort((short) 1);
		b.put((byte) ("26".equals(typeId) ? battery : 0));
		b.putShort((short) command).put(mac);
		b.put((byte) (TimeZone.getDefault().getRawOffset() / 3600000 + 12));
		b.putShort((short) utc.get(Calendar.YEAR)).put((byte) (utc.get(Calendar.MONTH) + 1))
				.put((byte) utc.get(Calendar.DAY_OF_MONTH)).put((byte) utc.get(Calendar.HOUR_OF_DAY))
				.put((byte) utc.get(Calendar.MINUTE)).put((byte) utc.get(Calendar.SECOND));
		b.putShort((short) body.length).put(body).put((byte) 0xF3);
		return b.array();
	}

	/** One notification on ff02. */
	private void send(byte[] value) {
		notify.setValue(value);
		app.onCharacteristicChanged(gatt, notify);
	}

	private static UUID uuid(String short16) {
		return UUID.fromString("0000" + short16 + "-0000-1000-8000-00805f9b34fb");
	}
}
