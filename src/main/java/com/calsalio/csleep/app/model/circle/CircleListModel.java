/*
 * Holds one circle topic as loaded from the server or from the local table. The @Table, @Column
 * and @Id annotations tie each field to a column of TB_CIRCLE, with topicId as the row key. Only
 * praiseCount and replyCount have setters, so every other field can only be filled by code that
 * sets fields directly.
 */
package com.calsalio.csleep.app.model.circle;

import com.calsalio.dao.common.sqlite.Column;
import com.calsalio.dao.common.sqlite.Id;
import com.calsalio.dao.common.sqlite.Table;

import java.io.Serializable;

/**
 * 圈子帖子. One topic of ws-share/topic/list and topic/get; CircleApi also keeps the lists in
 * TB_CIRCLE, keyed by TOPIC_ID.
 */
@Table(name = "TB_CIRCLE")
public class CircleListModel implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;

	@Column(name = "TOPIC_ID", type = "INTEGER")
	@Id
	private int topicId;                //帖子id
	@Column(name = "WECHAT_ID", type = "TEXT")
	private String wechatId;            //发帖人id
	@Column(name = "NICKNAME", type = "TEXT")
	private String nickname;            //发帖人昵称
	@Column(name = "HEADIMGURL", type = "TEXT")
	private String headimgurl;          //发帖人头像
	@Column(name = "CONTENT", type = "TEXT")
	private String content;             //帖子内容
	/**
	 * Kept as the text it arrived as; nothing here parses or checks its format.
	 */
	@Column(name = "RELEASE_TIME", type = "TEXT")
	private String releaseTime;         //发帖时间
	@Column(name = "PRAISE_COUNT", type = "INTEGER")
	private int praiseCount;            //点赞数
	@Column(name = "REPLY_COUNT", type = "INTEGER")
	private int replyCount;             //评论数

	public int getTopicId() {
		return topicId;
	}

	public String getWechatId() {
		return wechatId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getContent() {
		return content;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	/**
	 * One of only two fields that can change after the object is built.
	 */
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	@Override
	public String toString() {
		// Lists every stored field.
		return "CircleListModel [topicId=" + topicId + ", wechatId=" + wechatId + ", nickname=" + nickname
				+ ", headimgurl=" + headimgurl + ", content=" + content + ", releaseTime=" + releaseTime
				+ ", praiseCount=" + praiseCount + ", replyCount=" + replyCount + "]";
	}
}
