// Stand-in for the app's cloud server (the real one can't be had). An HTTP server on this machine
// that answers the app's POSTs (path = the app's relative path, form or multipart fields) with
// {"code":int,"data":X,"msg":String}, code 0 = success, from state kept in memory: what was sent
// before or what the caller set. GET serves stored files (avatars, downloads).
//
// Run: java -cp <test classes>:<gson> stubserver.CloudServer [port]   (default 18080, the app's
// default Urls.SERVER_HOST http://127.0.0.1:18080/). Tests: CloudServer.start(0), then point the
// app at getBaseUrl() (system property csleep.server.host), read and set state through the
// methods below, stop().
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudServer {

	public static final int DEFAULT_PORT = 18080;
	/** appSecret when the app's assets/app.properties can't be found */
	public static final String FALLBACK_APP_SECRET = "csleep-secret";

	private static class StoredFile {
		final byte[] data;
		final String contentType;

		StoredFile(byte[] data, String contentType) {
			this.data = data;
			this.contentType = contentType;
		}
	}

	private final HttpServer http;
	private final ExecutorService executor;
	private final Gson gson = new Gson();
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
	private final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
	private final List<Request> requests = new ArrayList<Request>();
	private final Accounts accounts;
	private final Houses houses;
	private final Weather weather;
	private final Oms oms;
	private final Messages messages = new Messages();
	private final Firmware firmware = new Firmware(this);
	private String appSecret;
	private boolean verbose;

	private CloudServer(int port, String appSecret) throws IOException {
		this.appSecret = appSecret;
		accounts = new Accounts(this);
		houses = new Houses(this);
		weather = new Weather();
		oms = new Oms();
		accounts.register(this);
		houses.register(this);
		weather.register(this);
		messages.register(this);
		new DeviceLists().register(this);
		DeviceData.attach(this);
		oms.register(this);
		SleepData.attach(this);
		new Scenes(this).register(this);
		new Circle(this).register(this);
		firmware.register(this);
		new Misc(this).register(this);

		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-cloud-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.createContext("/", this::serve);
		http.start();
		new Music().register(this);
	}

	/** Starts on the port (0 = any free port) with the app's appSecret. */
	public static CloudServer start(int port) {
		return start(port, defaultAppSecret());
	}

	/** Starts on the port (0 = any free port); login passwords are checked with this appSecret. */
	public static CloudServer start(int port, String appSecret) {
		try {
			return new CloudServer(port, appSecret);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:port/ , the value for the app's Urls.SERVER_HOST */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public static void main(String[] args) throws InterruptedException {
		CloudServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		server.setVerbose(true);
		System.out.println("stand-in cloud server at " + server.getBaseUrl());
		new CountDownLatch(1).await();
	}

	// ---------------------------------------------------------------- routing

	/** Adds or replaces the endpoint of a relative path such as "user/v3/user/get". */
	public synchronized void handle(String path, Endpoint endpoint) {
		routes.put(path, endpoint);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			while (path.startsWith("/")) {
				path = path.substring(1);
			}
			byte[] body;
			try (InputStream in = ex.getRequestBody()) {
				body = Request.readAll(in);
			}
			if ("GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod())) {
				StoredFile f;
				synchronized (this) {
					f = files.get(path);
				}
				if (f == null) {
					send(ex, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, f.contentType, f.data);
				}
				return;
			}
			Request req = new Request(this, path, ex.getRequestHeaders().getFirst("Host"),
					ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestURI().getRawQuery(), body);
			int status = 200;
			String json;
			synchronized (this) {
				requests.add(req);
				Endpoint endpoint = routes.get(path);
				int code = 0;
				String msg = "success";
				Object data = null;
				if (endpoint == null) {
					status = 404;
					code = 404;
					msg = "no such api: " + path;
				} else {
					try {
						data = endpoint.handle(req);
					} catch (ApiException e) {
						code = e.code;
						msg = e.getMessage();
					}
				}
				JsonObject reply = new JsonObject();
				reply.addProperty("code", code);
				reply.add("data", data == null ? JsonNull.INSTANCE : gson.toJsonTree(data));
				reply.addProperty("msg", msg);
				json = gson.toJson(reply);
			}
			if (verbose || status != 200) {
				System.out.println("[cloud] " + req + " -> " + json);
			}
			send(ex, status, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : data.length);
		if (!head) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(data);
			}
		}
	}

	// ---------------------------------------------------------------- settings

	public synchronized String getAppSecret() {
		return appSecret;
	}

	/** The server the Wi-Fi modules are told to use (user/device/bind/getBindConfig): this one. */
	public synchronized String getBindServerIp() {
		return "127.0.0.1";
	}

	public synchronized int getBindServerPort() {
		return getPort();
	}

	/** Prints every request and reply. */
	public synchronized void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	/** The city that weather for "ip" (the caller's own place) is given for. */
	public synchronized void setIpCity(String city) {
		weather.ipCity = city;
	}

	/** The record oms/web/app/version/getAppLastVersionInfo answers for that appSign and appType. */
	public synchronized void setAppVersion(String appSign, String appType, String appMainVersion,
			String appExternalVersion, String linkUrl) {
		oms.setAppVersion(appSign, appType, appMainVersion, appExternalVersion, linkUrl);
	}

	/** The record oms/app/share answers. */
	public synchronized void setShare(String logo, String name) {
		oms.setShare(logo, name);
	}

	// ---------------------------------------------------------------- state for tests

	public Accounts getAccounts() {
		return accounts;
	}

	public Houses getHouses() {
		return houses;
	}

	public Weather getWeather() {
		return weather;
	}

	/** The users' system messages (add one with getMessages().add). */
	public Messages getMessages() {
		return messages;
	}

	/** The Wi-Fi devices' firmware (publish a version with getFirmware().setLatest). */
	public Firmware getFirmware() {
		return firmware;
	}

	/** Every request received so far, oldest first. */
	public synchronized List<Request> requests() {
		return new ArrayList<Request>(requests);
	}

	/** The requests received on one path, oldest first. */
	public synchronized List<Request> requests(String path) {
		List<Request> list = new ArrayList<Request>();
		for (Request r : requests) {
			if (r.path.equals(path)) {
				list.add(r);
			}
		}
		return list;
	}

	public synchronized List<UserRecord> users() {
		return new ArrayList<UserRecord>(accounts.users.values());
	}

	/** The user whose phone or e-mail is the account, or null. */
	public synchronized UserRecord user(String account) {
		return accounts.find(account);
	}

	public synchronized UserRecord userById(String userId) {
		return accounts.byId(userId);
	}

	/** Registers a user as register/setAccount would, with its default house. */
	public synchronized UserRecord addUser(String account, String plainPassword) {
		return accounts.createUser(account, encrypt(plainPassword));
	}

	/** The verification code last sent for the account and not yet used, or null. */
	public synchronized String lastCode(String account) {
		return accounts.codes.get(account);
	}

	/** The newest valid accessToken of the account's user, or null. */
	public synchronized String accessToken(String account) {
		UserRecord user = accounts.find(account);
		String token = null;
		for (Accounts.Session s : accounts.sessions) {
			if (user != null && s.userId.equals(user.userId)) {
				token = s.accessToken;
			}
		}
		return token;
	}

	/** Logs the account's user in as the app would and returns its new accessToken. */
	public synchronized String login(String account) {
		return accounts.newSession(accounts.find(account)).accessToken;
	}

	/** Makes the user's accessTokens expired (next request answers 100010101, refresh works). */
	public synchronized void expireAccessTokens(String account) {
		UserRecord user = accounts.find(account);
		for (Accounts.Session s : accounts.sessions) {
			if (s.userId.equals(user.userId)) {
				s.accessExpires = 0;
			}
		}
	}

	/** Makes the user's tokens unknown (next request answers 100010100). */
	public synchronized void revokeTokens(String account) {
		UserRecord user = accounts.find(account);
		for (Accounts.Session s : new ArrayList<Accounts.Session>(accounts.sessions)) {
			if (s.userId.equals(user.userId)) {
				accounts.byAccess.remove(s.accessToken);
				accounts.byRefresh.remove(s.refreshToken);
				accounts.sessions.remove(s);
			}
		}
	}

	public synchronized List<Accounts.Feedback> feedbacks() {
		return new ArrayList<Accounts.Feedback>(accounts.feedbacks);
	}

	public synchronized List<Accounts.PushBinding> pushBindings(String userId) {
		List<Accounts.PushBinding> list = new ArrayList<Accounts.PushBinding>();
		for (Accounts.PushBinding p : accounts.pushBindings) {
			if (p.userId.equals(userId)) {
				list.add(p);
			}
		}
		return list;
	}

	/** The user's houses, the default one first. */
	public synchronized List<House> houses(String userId) {
		return houses.housesOf(userId);
	}

	public synchronized List<Device> devices(String userId) {
		return houses.devicesOf(userId);
	}

	public synchronized Device device(String deviceId) {
		return houses.device(deviceId);
	}

	/** Binds a device into the user's default house as user/device/bind would. */
	public synchronized Device bindDevice(String userId, String mac, String deviceTypeId, String deviceSubtypeId,
			String bindType) {
		try {
			return houses.bind(userId, houses.housesOf(userId).get(0), mac, deviceTypeId, deviceSubtypeId, bindType,
					houses.housesOf(userId).get(0).timeZoneId);
		} catch (ApiException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/** Stores a file served by GET at the path (e.g. "files/app/csleep.apk"); returns its URL. */
	public synchronized String putFile(String path, byte[] data, String contentType) {
		files.put(path, new StoredFile(data, contentType));
		return getBaseUrl() + path;
	}

	/** The stored file at the path, or null. */
	public synchronized byte[] file(String path) {
		StoredFile f = files.get(path);
		return f == null ? null : f.data;
	}

	// ---------------------------------------------------------------- the app's encodings

	/** Lower-hex MD5 of the UTF-8 bytes, as the app's MD5.getMD5. */
	public static String md5(String s) {
		StringBuilder hex = new StringBuilder();
		for (byte b : md5Bytes(s)) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/** Base64(MD5(p)) without line end: the password as register/setAccount sends it. */
	public static String encrypt(String plain) {
		return Base64.getEncoder().encodeToString(md5Bytes(plain));
	}

	private static byte[] md5Bytes(String s) {
		try {
			return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * appSecret from the app's src/main/assets/app.properties (looked for from the working
	 * directory up), else FALLBACK_APP_SECRET.
	 */
	public static String defaultAppSecret() {
		File dir = new File("").getAbsoluteFile();
		for (int i = 0; i < 4 && dir != null; i++, dir = dir.getParentFile()) {
			File f = new File(dir, "src/main/assets/app.properties");
			if (f.isFile()) {
				Properties p = new Properties();
				try (InputStream in = new FileInputStream(f)) {
					p.load(in);
				} catch (IOException e) {
					break;
				}
				return p.getProperty("appSecret", FALLBACK_APP_SECRET);
			}
		}
		return FALLBACK_APP_SECRET;
	}
}
