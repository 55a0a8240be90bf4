// Stand-in for the app's cloud server (the real one can't be had): each user's system messages,
// newest first, and the count of those still unread (cms/systemMessage/getList), marked read one
// by one (cms/userMsg/update) or all at once (cms/userMsg/updateAll). Messages come
// from whoever runs the server (a test or README step) through add.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class Messages {

	/** 一条系统消息，字段即 app 的 MessageModel */
	public static class Message {
		public int messageId;
		public String title;
		public String description;
		public String avatar;
		/** UTC "yyyy-MM-dd HH:mm:ss" */
		public String createTime;
		/** 1 未读 2 已读 */
		public int readStatus = 1;
	}

	/** userId -> 消息，最新的在前 */
	final Map<String, List<Message>> byUser = new HashMap<String, List<Message>>();
	private int nextMessageId = 1;

	void register(CloudServer s) {
		s.handle("cms/systemMessage/getList", r -> {
			List<Message> all = of(r.user().userId);
			int rows = Math.max(1, Integer.parseInt(r.require("pager.pageRows")));
			int from = Math.max(0, (Integer.parseInt(r.require("pager.pageIndex")) - 1) * rows);
			Map<String, Object> page = new LinkedHashMap<String, Object>();
			page.put("list", new ArrayList<Message>(all.subList(Math.min(from, all.size()),
					Math.min(from + rows, all.size()))));
			page.put("unreadCount", unreadCount(r.user().userId));
			return page;
		});
		s.handle("cms/userMsg/update", r -> {
			Message m = message(r.user().userId, r.require("messageId"));
			if (m == null) {
				throw new ApiException(ApiException.NOT_FOUND, "消息不存在");
			}
			m.readStatus = Integer.parseInt(r.require("status"));
			return null;
		});
		s.handle("cms/userMsg/updateAll", r -> {
			for (Message m : of(r.user().userId)) {
				m.readStatus = 2;
			}
			return null;
		});
	}

	/** 用户的一条消息，没有时为 null */
	public synchronized Message message(String userId, String messageId) {
		for (Message m : of(userId)) {
			if (String.valueOf(m.messageId).equals(messageId)) {
				return m;
			}
		}
		return null;
	}

	/** 用户的消息，最新的在前 */
	public synchronized List<Message> of(String userId) {
		List<Message> list = byUser.get(userId);
		if (list == null) {
			list = new ArrayList<Message>();
			byUser.put(userId, list);
		}
		return list;
	}

	/** 给用户发一条未读消息 */
	public synchronized Message add(String userId, String title, String description) {
		Message m = new Message();
		m.messageId = nextMessageId++;
		m.title = title;
		m.description = description;
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		m.createTime = utc.format(new Date());
		of(userId).add(0, m);
		return m;
	}

	/** 用户未读消息数 */
	public synchronized int unreadCount(String userId) {
		int n = 0;
		for (Message m : of(userId)) {
			if (m.readStatus == 1) {
				n++;
			}
		}
		return n;
	}
}
