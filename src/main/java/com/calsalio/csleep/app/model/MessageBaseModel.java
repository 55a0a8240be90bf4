package com.calsalio.csleep.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of messages and the user's count of unread ones.
 */
public class MessageBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MessageModel> list;

	private int unreadCount;

	public List<MessageModel> getList() {
		return list;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	@Override
	public String toString() {
		return "MessageBaseModel [list=" + list + ", unreadCount=" + unreadCount + "]";
	}
}
