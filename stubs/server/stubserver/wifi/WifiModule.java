// Stand-in for a Wi-Fi device module (the real LED lamp, aroma diffuser or humidifier can't be had):
// a small UDP program on this machine that answers the app's LAN protocol as a module of a given
// type and MAC. It is found by the scan, accepts the bind (key, server port and ip), then sends a
// keep-alive carrying the key to the app (the address the bind came from, port 18899) every 5 s;
// a config it receives with that key is stored and answered with the config (command 0x0101) and
// the run data (0x0102). Frames: F2 41 02 | cmd(2) | MAC(6) | type(2) | 00 | len(2) | body | CRC16,
// big-endian, CRC-16/CCITT (0x1021, init 0xFFFF) over everything before it.
//
// Run: java -cp <test classes> stubserver.wifi.WifiModule <typeId> <MAC> [port]   e.g. 14 ACCF23A1B2C3
// (default port 18898); start the app with -Dcsleep.udp.port=<port>. Tests: start(typeId, mac)
// takes a free port (getPort()), bindTo(key) skips the bind, getConfig() / setConfigByte(...) /
// setWaterLevel(...) read and set its state, stop().
package stubserver.wifi;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WifiModule {

	public static final int DEFAULT_PORT = 18898;
	/** the port the app listens on (UdpService) */
	public static final int APP_PORT = 18899;
	static final short CMD_SCAN = 0x0010, CMD_SCAN_ACK = 0x0011, CMD_BIND = 0x0012, CMD_BIND_ACK = 0x0013,
			CMD_KEEPALIVE = 0x0020, CMD_CONFIG = 0x0101, CMD_RUN_DATA = 0x0102;
	static final String LED = "14";

	private final String typeId;
	private final byte[] mac;
	private final DatagramSocket socket;
	private final ScheduledExecutorService timer;
	private byte[] config = new byte[22];
	private int waterLevel = 100;
	private byte[] key;
	private String serverIp;
	private int serverPort;
	private InetAddress appHost;

	private WifiModule(String typeId, String mac, int port) throws IOException {
		this.typeId = typeId;
		this.mac = new byte[6];
		for (int i = 0; i < 6; i++) {
			this.mac[i] = (byte) Integer.parseInt(mac.substring(i * 2, i * 2 + 2), 16);
		}
		config[0] = (byte) (LED.equals(typeId) ? 0x40 : 0x60);
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "wifi-module-" + mac);
			t.setDaemon(true);
			return t;
		});
		Thread t = new Thread(this::receiveLoop, "wifi-module-rx-" + mac);
		t.setDaemon(true);
		t.start();
		timer.scheduleAtFixedRate(this::sendKeepAlive, 0, 5, TimeUnit.SECONDS);
	}

	/** A module of the type (e.g. "14") and MAC (12 hex digits) on a free port of 127.0.0.1. */
	public static WifiModule start(String typeId, String mac) throws IOException {
		return new WifiModule(typeId, mac, 0);
	}

	public static void main(String[] args) throws Exception {
		WifiModule m = new WifiModule(args[0], args[1], args.length > 2 ? Integer.parseInt(args[2]) : DEFAULT_PORT);
		System.out.println("stand-in Wi-Fi module type " + args[0] + " mac " + args[1] + " on 127.0.0.1:" + m.getPort());
		Thread.currentThread().join();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	/** Stops answering and sending keep-alives (the module is switched off). */
	public void stop() {
		timer.shutdownNow();
		socket.close();
	}

	/** The 22-byte config the module runs with (the last one the app sent). */
	public synchronized byte[] getConfig() {
		return config.clone();
	}

	/** Water level in percent; at 0 the run data carries the lack-of-water warning. Sent at once. */
	public void setWaterLevel(int level) {
		synchronized (this) {
			waterLevel = level;
		}
		sendToApp(CMD_RUN_DATA, runData());
	}

	/** As if bound earlier by this machine's app: takes the key and sends the app keep-alives from now on. */
	public void bindTo(byte[] key) {
		synchronized (this) {
			this.key = key;
			appHost = InetAddress.getLoopbackAddress();
		}
		sendKeepAlive();
	}

	/** The device's own buttons set a byte of its config; it reports its config and run data to the app. */
	public void setConfigByte(int index, int value) {
		synchronized (this) {
			config[index] = (byte) value;
		}
		sendToApp(CMD_CONFIG, getConfig());
		sendToApp(CMD_RUN_DATA, runData());
	}

	private void receiveLoop() {
		byte[] buf = new byte[2048];
		while (!socket.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				onFrame(Arrays.copyOf(p.getData(), p.getLength()), p.getAddress(), p.getPort());
			} catch (IOException e) {
				// socket closed
			}
		}
	}

	private void onFrame(byte[] f, InetAddress from, int port) throws IOException {
		if (f.length < 18 || (f[0] & 0xff) != 0xF2 || crc16(f, f.length - 2) != (ByteBuffer.wrap(f, f.length - 2, 2).getShort() & 0xffff)) {
			return;
		}
		ByteBuffer b = ByteBuffer.wrap(f);
		short cmd = b.getShort(3);
		byte[] to = Arrays.copyOfRange(f, 5, 11);
		byte[] body = Arrays.copyOfRange(f, 16, 16 + b.getShort(14));
		boolean forMe = Arrays.equals(to, mac);
		if (cmd == CMD_SCAN) {
			send(CMD_SCAN_ACK, new byte[] {1}, from, port);
		} else if (cmd == CMD_BIND && forMe) {
			ByteBuffer in = ByteBuffer.wrap(body);
			byte[] k = new byte[in.get() & 0xff];
			in.get(k);
			synchronized (this) {
				key = k;
				serverPort = in.getShort() & 0xffff;
				serverIp = new String(body, in.position(), in.remaining(), "UTF-8");
				appHost = from;
			}
			send(CMD_BIND_ACK, new byte[] {1}, from, port);
			sendKeepAlive();
		} else if (cmd == CMD_CONFIG && forMe) {
			int n = body[0] & 0xff;
			synchronized (this) {
				if (key == null || !Arrays.equals(key, Arrays.copyOfRange(body, 1, 1 + n))) {
					return;
				}
				config = Arrays.copyOfRange(body, 1 + n, body.length);
			}
			sendToApp(CMD_CONFIG, getConfig());
			sendToApp(CMD_RUN_DATA, runData());
		}
	}

	/** LED: 23 bytes (switch, scene, 0, 0, colour temp, lightness, 17 reserved); others: the config layout with the water warning in byte 15. */
	private synchronized byte[] runData() {
		if (LED.equals(typeId)) {
			byte[] r = new byte[23];
			r[0] = config[4];
			r[1] = config[5];
			r[4] = config[7];
			r[5] = config[8];
			return r;
		}
		byte[] r = config.clone();
		r[15] = (byte) (waterLevel <= 0 ? 1 : 0);
		return r;
	}

	private void sendKeepAlive() {
		byte[] k;
		synchronized (this) {
			k = key;
		}
		if (k != null) {
			sendToApp(CMD_KEEPALIVE, k);
		}
	}

	private void sendToApp(short cmd, byte[] body) {
		InetAddress host;
		synchronized (this) {
			host = appHost;
		}
		if (host != null) {
			try {
				send(cmd, body, host, APP_PORT);
			} catch (IOException e) {
				// app not listening
			}
		}
	}

	private void send(short cmd, byte[] body, InetAddress host, int port) throws IOException {
		ByteBuffer b = ByteBuffer.allocate(18 + body.length);
		b.put((byte) 0xF2).put((byte) 0x41).put((byte) 0x02).putShort(cmd).put(mac);
		b.putShort((short) Integer.parseInt(typeId)).put((byte) 0).putShort((short) body.length).put(body);
		b.putShort((short) crc16(b.array(), b.position()));
		socket.send(new DatagramPacket(b.array(), b.capacity(), host, port));
	}

	/** CRC-16/CCITT-FALSE */
	static int crc16(byte[] data, int len) {
		int crc = 0xFFFF;
		for (int i = 0; i < len; i++) {
			crc ^= (data[i] & 0xff) << 8;
			for (int j = 0; j < 8; j++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return crc & 0xffff;
	}
}
