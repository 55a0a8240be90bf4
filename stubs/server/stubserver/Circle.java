// Stand-in for the app's cloud server (the real one can't be had): the circle (community) topics,
// their replies and praises (paths ws-share/...). Praise and reply counts are derived from the
// stored praises and replies; a user praises a topic once. Tests reach the state with
// Circle.of(server).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Circle {

	/** 已经赞过 */
	public static final int ALREADY_PRAISED = 2101;

	private static final Map<CloudServer, Circle> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<CloudServer, Circle>());

	/** 帖子；发帖人为 wechatId (即 userId) */
	public static class Topic {
		public int topicId;
		public String wechatId;
		public String sectionId;
		public String content;
		public String releaseTime;
		public String picture;
		public String source;
		public String sourceId;
	}

	/** 回复；replyType 1 为回复帖子 */
	public static class Reply {
		public int replyId;
		public String wechatId;
		public String referenceId;
		public String replyType;
		public String content;
		public String likes;
		public String source;
		public String sourceId;
		public String createTime;
	}

	/** 赞；type 1 为赞帖子 */
	public static class Praise {
		public String wechatId;
		public String referenceId;
		public String type;
	}

	private final CloudServer server;
	private final List<Topic> topics = new ArrayList<Topic>();
	private final List<Reply> replies = new ArrayList<Reply>();
	private final List<Praise> praises = new ArrayList<Praise>();
	private int nextTopicId = 1;
	private int nextReplyId = 1;

	Circle(CloudServer server) {
		this.server = server;
	}

	/** The circle of the server (its state lock is the server). */
	public static Circle of(CloudServer server) {
		return BY_SERVER.get(server);
	}

	void register(CloudServer s) {
		BY_SERVER.put(s, this);
		s.handle("ws-share/topic/list", r -> {
			r.user();
			String wechatId = r.param("wechatId");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = topics.size() - 1; i >= 0; i--) {
				Topic t = topics.get(i);
				if (wechatId == null || wechatId.equals(t.wechatId)) {
					list.add(model(t));
				}
			}
			return page(list, r);
		});
		s.handle("ws-share/topic/get", r -> {
			r.user();
			return model(topic(r.require("topicId")));
		});
		s.handle("ws-share/topic/add", r -> {
			r.user();
			Topic t = new Topic();
			t.wechatId = r.require("wechatId");
			t.sectionId = r.param("sectionId");
			t.content = r.require("content");
			t.releaseTime = r.param("release_time") != null ? r.param("release_time") : now();
			t.picture = r.param("picture");
			t.source = r.param("source");
			t.sourceId = r.param("sourceId");
			t.topicId = nextTopicId++;
			topics.add(t);
			return String.valueOf(t.topicId);
		});
		s.handle("ws-share/reply/add", r -> {
			r.user();
			Reply reply = new Reply();
			reply.wechatId = r.require("wechatId");
			reply.referenceId = r.require("referenceId");
			reply.replyType = r.require("replyType");
			if ("1".equals(reply.replyType)) {
				topic(reply.referenceId);
			}
			reply.content = r.require("content");
			reply.likes = r.param("likes");
			reply.source = r.param("source");
			reply.sourceId = r.param("sourceId");
			reply.createTime = now();
			reply.replyId = nextReplyId++;
			replies.add(reply);
			return String.valueOf(reply.replyId);
		});
		s.handle("ws-share/reply/list", r -> {
			r.user();
			String referenceId = r.require("referenceId");
			String replyType = r.require("replyType");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Reply reply : replies) {
				if (reply.referenceId.equals(referenceId) && reply.replyType.equals(replyType)) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("replyId", reply.replyId);
					m.put("wechatId", reply.wechatId);
					m.put("nickname", nickname(reply.wechatId));
					m.put("content", reply.content);
					m.put("likes", reply.likes);
					m.put("createTime", reply.createTime);
					list.add(m);
				}
			}
			return page(list, r);
		});
		s.handle("ws-share/praise/ispraise", r -> {
			r.user();
			return praise(r.require("wechatId"), r.require("referenceId"), r.require("type")) != null ? "1" : "0";
		});
		s.handle("ws-share/praise/add", r -> {
			r.user();
			String wechatId = r.require("wechatId");
			String referenceId = r.require("referenceId");
			String type = r.require("type");
			if ("1".equals(type)) {
				topic(referenceId);
			}
			if (praise(wechatId, referenceId, type) != null) {
				throw new ApiException(ALREADY_PRAISED, "您已经点赞过了");
			}
			Praise p = new Praise();
			p.wechatId = wechatId;
			p.referenceId = referenceId;
			p.type = type;
			praises.add(p);
			return null;
		});
	}

	/** CircleListModel */
	private Map<String, Object> model(Topic t) {
		String id = String.valueOf(t.topicId);
		int praiseCount = 0;
		for (Praise p : praises) {
			if (p.referenceId.equals(id) && "1".equals(p.type)) {
				praiseCount++;
			}
		}
		int replyCount = 0;
		for (Reply reply : replies) {
			if (reply.referenceId.equals(id) && "1".equals(reply.replyType)) {
				replyCount++;
			}
		}
		UserRecord author = server.getAccounts().byId(t.wechatId);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("topicId", t.topicId);
		m.put("wechatId", t.wechatId);
		m.put("nickname", nickname(t.wechatId));
		m.put("headimgurl", author != null ? author.avatar : null);
		m.put("content", t.content);
		m.put("releaseTime", t.releaseTime);
		m.put("sectionId", t.sectionId);
		m.put("picture", t.picture);
		m.put("praiseCount", praiseCount);
		m.put("replyCount", replyCount);
		return m;
	}

	/** 用户名，未设置时为账号 */
	private String nickname(String userId) {
		UserRecord u = server.getAccounts().byId(userId);
		if (u == null) {
			return userId;
		}
		if (u.userName != null && u.userName.length() > 0) {
			return u.userName;
		}
		return u.phone != null ? u.phone : u.email;
	}

	/** paged=true 时按 pageIndex(从 1 起)、pageRows 取一页 */
	private static List<Map<String, Object>> page(List<Map<String, Object>> list, Request r) throws ApiException {
		if (!"true".equals(r.param("paged"))) {
			return list;
		}
		int index;
		int rows;
		try {
			index = Integer.parseInt(r.require("pageIndex"));
			rows = Integer.parseInt(r.require("pageRows"));
		} catch (NumberFormatException e) {
			throw new ApiException(ApiException.BAD_PARAM, "分页参数错误");
		}
		int from = Math.max(0, (index - 1) * rows);
		return new ArrayList<Map<String, Object>>(list.subList(Math.min(from, list.size()), Math.min(from + rows, list.size())));
	}

	private Topic topic(String topicId) throws ApiException {
		for (Topic t : topics) {
			if (String.valueOf(t.topicId).equals(topicId)) {
				return t;
			}
		}
		throw new ApiException(ApiException.NOT_FOUND, "帖子不存在");
	}

	private Praise praise(String wechatId, String referenceId, String type) {
		for (Praise p : praises) {
			if (p.wechatId.equals(wechatId) && p.referenceId.equals(referenceId) && p.type.equals(type)) {
				return p;
			}
		}
		return null;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---------------------------------------------------------------- state for tests

	/** 帖子，先发的在前 */
	public List<Topic> topics() {
		synchronized (server) {
			return new ArrayList<Topic>(topics);
		}
	}

	/** 发帖，如 topic/add */
	public Topic addTopic(String userId, String content) {
		synchronized (server) {
			Topic t = new Topic();
			t.wechatId = userId;
			t.content = content;
			t.releaseTime = now();
			t.sectionId = "6";
			t.topicId = nextTopicId++;
			topics.add(t);
			return t;
		}
	}

	public List<Reply> replies(int topicId) {
		synchronized (server) {
			List<Reply> list = new ArrayList<Reply>();
			for (Reply reply : replies) {
				if (reply.referenceId.equals(String.valueOf(topicId)) && "1".equals(reply.replyType)) {
					list.add(reply);
				}
			}
			return list;
		}
	}

	/** 帖子的赞数 */
	public int praiseCount(int topicId) {
		synchronized (server) {
			int n = 0;
			for (Praise p : praises) {
				if (p.referenceId.equals(String.valueOf(topicId)) && "1".equals(p.type)) {
					n++;
				}
			}
			return n;
		}
	}
}
