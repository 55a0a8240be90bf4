/*
 * Carries the commenter's nickname and text of one reply; neither field has a setter and there is
 * no table mapping, so the values can only be set from outside the class.
 */
package com.calsalio.csleep.app.model.circle;

import java.io.Serializable;

/**
 * One reply of ws-share/reply/list.
 */
public class CircleTopicCommentListModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nickname;    //评论人昵称
	private String content;     //评论内容

	public String getNickname() {
		return nickname;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "CircleTopicCommentListModel [nickname=" + nickname + ", content=" + content + "]";
	}
}
