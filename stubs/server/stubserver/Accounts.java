// Stand-in for the app's cloud server (the real one can't be had): accounts, verification codes,
// tokens, profile, avatar, feedback and push bindings (paths user/v3/user/..., user/v3/feedback/add,
// push/push/...).
package stubserver;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Accounts {

	/** 一次登录的令牌 */
	public static class Session {
		public final String userId;
		public final String accessToken;
		public final String refreshToken;
		public long accessExpires;
		public long refreshExpires;

		Session(String userId, String accessToken, String refreshToken, long accessExpires, long refreshExpires) {
			this.userId = userId;
			this.accessToken = accessToken;
			this.refreshToken = refreshToken;
			this.accessExpires = accessExpires;
			this.refreshExpires = refreshExpires;
		}

		/** 回复给客户端的 AuthModel */
		Map<String, Object> auth() {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("accessToken", accessToken);
			m.put("refreshToken", refreshToken);
			return m;
		}
	}

	/** 意见反馈 */
	public static class Feedback {
		public final String userId;
		public final String contact;
		public final String content;
		public final long time;

		Feedback(String userId, String contact, String content, long time) {
			this.userId = userId;
			this.contact = contact;
			this.content = content;
			this.time = time;
		}

		@Override
		public String toString() {
			return "Feedback{userId=" + userId + ", contact=" + contact + ", content=" + content + "}";
		}
	}

	/** 推送绑定 */
	public static class PushBinding {
		public final String userId;
		public final String deviceId;
		public final String channelId;
		public final String deviceType;

		PushBinding(String userId, String deviceId, String channelId, String deviceType) {
			this.userId = userId;
			this.deviceId = deviceId;
			this.channelId = channelId;
			this.deviceType = deviceType;
		}

		@Override
		public String toString() {
			return "PushBinding{userId=" + userId + ", deviceId=" + deviceId + ", channelId=" + channelId + "}";
		}
	}

	/** user/set 可修改的字段 */
	private static final String[] SETTABLE = {"userName", "sex", "birthday", "height", "weight", "city", "address"};

	private final CloudServer server;
	private final SecureRandom random = new SecureRandom();
	final Map<String, UserRecord> users = new LinkedHashMap<String, UserRecord>();
	/** 账号 -> 最近一次发出的验证码 */
	final Map<String, String> codes = new HashMap<String, String>();
	/** 账号 -> 验证码校验通过后发出的随机串 */
	final Map<String, String> randoms = new HashMap<String, String>();
	final Map<String, Session> byAccess = new HashMap<String, Session>();
	final Map<String, Session> byRefresh = new HashMap<String, Session>();
	final List<Session> sessions = new ArrayList<Session>();
	final List<Feedback> feedbacks = new ArrayList<Feedback>();
	final List<PushBinding> pushBindings = new ArrayList<PushBinding>();
	private int nextUserId = 10001;

	/** accessToken 有效期，毫秒 */
	public long accessTokenLifetime = 7L * 24 * 3600 * 1000;
	/** refreshToken 有效期，毫秒 */
	public long refreshTokenLifetime = 30L * 24 * 3600 * 1000;

	Accounts(CloudServer server) {
		this.server = server;
	}

	void register(CloudServer s) {
		s.handle("user/v3/user/login", this::login);
		s.handle("user/v3/user/token/refresh", this::refresh);
		s.handle("user/v3/user/register/getVeriCode", r -> {
			String account = r.require("account");
			if (find(account) != null) {
				throw new ApiException(ApiException.ACCOUNT_TAKEN, "该账号已注册");
			}
			return newCode(account);
		});
		s.handle("user/v3/user/register/checkVeriCode", this::checkVeriCode);
		s.handle("user/v3/user/register/setAccount", this::setAccount);
		s.handle("user/v3/user/password/getVeriCode", r -> {
			String account = r.require("account");
			if (find(account) == null) {
				throw new ApiException(ApiException.ACCOUNT_UNKNOWN, "该账号未注册");
			}
			return newCode(account);
		});
		s.handle("user/v3/user/password/checkVeriCode", this::checkVeriCode);
		s.handle("user/v3/user/password/setPassword", r -> {
			String account = r.require("account");
			useRandom(account, r.param("random"));
			UserRecord user = find(account);
			if (user == null) {
				throw new ApiException(ApiException.ACCOUNT_UNKNOWN, "该账号未注册");
			}
			user.password = r.require("password");
			return null;
		});
		s.handle("user/v3/user/get", r -> r.user());
		s.handle("user/v3/user/set", r -> {
			UserRecord user = r.user();
			for (String field : SETTABLE) {
				String value = r.param(field);
				if (value != null) {
					set(user, field, value);
				}
			}
			return null;
		});
		s.handle("user/v3/user/setPassword", r -> {
			UserRecord user = r.user();
			if (!CloudServer.encrypt(r.require("oldPassword")).equals(user.password)) {
				throw new ApiException(ApiException.WRONG_PASSWORD, "原密码错误");
			}
			user.password = CloudServer.encrypt(r.require("password"));
			return null;
		});
		s.handle("user/v3/user/uploadAvatar", r -> {
			UserRecord user = r.user();
			Request.Part part = r.file("avatar");
			if (part == null) {
				throw new ApiException(ApiException.BAD_PARAM, "缺少参数 avatar");
			}
			String name = part.fileName.length() > 0 ? part.fileName : System.currentTimeMillis() + ".jpg";
			String path = "files/avatar/" + user.userId + "/" + name;
			server.putFile(path, part.data, part.contentType != null ? part.contentType : "image/jpeg");
			user.avatar = r.baseUrl() + path;
			return user.avatar;
		});
		s.handle("user/v3/user/bindAccount/checkPassword", r -> {
			if (!r.require("password").equals(r.user().password)) {
				throw new ApiException(ApiException.WRONG_PASSWORD, "密码错误");
			}
			return null;
		});
		s.handle("user/v3/user/bindAccount/checkAccount", r -> {
			r.user();
			if (find(r.require("account")) != null) {
				throw new ApiException(ApiException.ACCOUNT_TAKEN, "该账号已被绑定");
			}
			return null;
		});
		s.handle("user/v3/user/bindAccount/getVeriCode", r -> {
			r.user();
			String account = r.require("account");
			if (find(account) != null) {
				throw new ApiException(ApiException.ACCOUNT_TAKEN, "该账号已被绑定");
			}
			return newCode(account);
		});
		s.handle("user/v3/user/bindAccount/setAccount", r -> {
			UserRecord user = r.user();
			String account = r.require("account");
			useCode(account, r.param("code"));
			if (find(account) != null) {
				throw new ApiException(ApiException.ACCOUNT_TAKEN, "该账号已被绑定");
			}
			if (isEmail(account)) {
				user.email = account;
			} else {
				user.phone = account;
			}
			return null;
		});
		s.handle("user/v3/feedback/add", r -> {
			UserRecord user = r.user();
			feedbacks.add(new Feedback(user.userId, r.param("contact"), r.param("content"), r.time));
			return null;
		});
		s.handle("push/push/bind", r -> {
			UserRecord user = r.user();
			removePush(user.userId, r.param("deviceId"), r.param("channelId"));
			pushBindings.add(new PushBinding(user.userId, r.param("deviceId"), r.param("channelId"), r.param("deviceType")));
			return null;
		});
		s.handle("push/push/unbind", r -> {
			UserRecord user = r.user();
			removePush(user.userId, r.param("deviceId"), r.param("channelId"));
			return null;
		});
	}

	private Object login(Request r) throws ApiException {
		UserRecord user = find(r.require("account"));
		if (user == null) {
			throw new ApiException(ApiException.ACCOUNT_UNKNOWN, "该账号未注册");
		}
		// the app sends MD5(Base64(MD5(p)) + appSecret)
		String expected = CloudServer.md5(user.password + server.getAppSecret());
		if (!expected.equalsIgnoreCase(r.require("password"))) {
			throw new ApiException(ApiException.WRONG_PASSWORD, "密码错误");
		}
		Map<String, Object> login = new LinkedHashMap<String, Object>();
		login.put("user", user);
		login.put("auth", newSession(user).auth());
		return login;
	}

	private Object refresh(Request r) throws ApiException {
		Session old = byRefresh.get(r.param("refreshToken"));
		if (old == null || old.refreshExpires < System.currentTimeMillis()) {
			throw new ApiException(ApiException.REFRESH_INVALID, "登录已过期，请重新登录");
		}
		drop(old);
		return newSession(users.get(old.userId)).auth();
	}

	private Object checkVeriCode(Request r) throws ApiException {
		String account = r.require("account");
		useCode(account, r.param("code"));
		String token = token();
		randoms.put(account, token);
		return token;
	}

	private Object setAccount(Request r) throws ApiException {
		String account = r.require("account");
		String password = r.require("password");
		useRandom(account, r.param("random"));
		if (find(account) != null) {
			throw new ApiException(ApiException.ACCOUNT_TAKEN, "该账号已注册");
		}
		UserRecord user = createUser(account, password);
		return newSession(user).auth();
	}

	/** 按手机号或邮箱找用户 */
	public UserRecord find(String account) {
		for (UserRecord u : users.values()) {
			if (u.hasAccount(account)) {
				return u;
			}
		}
		return null;
	}

	/** 按 userId 找用户 */
	public UserRecord byId(String userId) {
		return users.get(userId);
	}

	/** accessToken 对应的用户：不存在 100010100，过期 100010101 */
	public UserRecord userByToken(String accessToken) throws ApiException {
		Session session = accessToken == null ? null : byAccess.get(accessToken);
		if (session == null) {
			throw new ApiException(ApiException.TOKEN_INVALID, "登录已失效，请重新登录");
		}
		if (session.accessExpires < System.currentTimeMillis()) {
			throw new ApiException(ApiException.TOKEN_EXPIRED, "accessToken已过期");
		}
		return users.get(session.userId);
	}

	/** 新建用户及其默认房屋；password 为 Base64(MD5(p)) */
	UserRecord createUser(String account, String password) {
		UserRecord user = new UserRecord();
		user.userId = String.valueOf(nextUserId++);
		if (isEmail(account)) {
			user.email = account;
		} else {
			user.phone = account;
		}
		user.password = password;
		user.regTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		users.put(user.userId, user);
		server.getHouses().createHouse(user.userId, "我的家");
		return user;
	}

	Session newSession(UserRecord user) {
		long now = System.currentTimeMillis();
		Session s = new Session(user.userId, token(), token(), now + accessTokenLifetime, now + refreshTokenLifetime);
		byAccess.put(s.accessToken, s);
		byRefresh.put(s.refreshToken, s);
		sessions.add(s);
		return s;
	}

	private void drop(Session s) {
		byAccess.remove(s.accessToken);
		byRefresh.remove(s.refreshToken);
		sessions.remove(s);
	}

	private static void set(UserRecord user, String field, String value) {
		switch (field) {
			case "userName": user.userName = value; break;
			case "sex": user.sex = value; break;
			case "birthday": user.birthday = value; break;
			case "height": user.height = value; break;
			case "weight": user.weight = value; break;
			case "city": user.city = value; break;
			default: user.address = value; break;
		}
	}

	private String newCode(String account) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(account, code);
		return code;
	}

	private void useCode(String account, String code) throws ApiException {
		if (code == null || !code.equals(codes.get(account))) {
			throw new ApiException(ApiException.WRONG_CODE, "验证码错误");
		}
		codes.remove(account);
	}

	private void useRandom(String account, String value) throws ApiException {
		if (value == null || !value.equals(randoms.get(account))) {
			throw new ApiException(ApiException.WRONG_RANDOM, "验证信息已失效，请重新获取验证码");
		}
		randoms.remove(account);
	}

	private void removePush(String userId, String deviceId, String channelId) {
		for (Iterator<PushBinding> it = pushBindings.iterator(); it.hasNext(); ) {
			PushBinding p = it.next();
			if (p.userId.equals(userId) && eq(p.deviceId, deviceId) && eq(p.channelId, channelId)) {
				it.remove();
			}
		}
	}

	private String token() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	static boolean isEmail(String account) {
		return account.indexOf('@') >= 0;
	}
}
