package com.calsalio.csleep.app.model;

import java.io.Serializable;

/**
 * One system message from cms/systemMessage/getList. hide and textLines are kept on the phone
 * only: hide is true while the text is folded, and a textLines of 100 means the text has not
 * been measured yet.
 */
public class MessageModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int messageId;
	private String title;
	private String description;
	private String avatar;
	/**
	 * UTC time, "yyyy-MM-dd HH:mm:ss".
	 */
	private String createTime;
	/**
	 * 1 未读  2 已读
	 */
	private int readStatus;

	private boolean hide = true;
	private int textLines = 100;

	public int getMessageId() {
		return messageId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public boolean isHide() {
		return hide;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}

	public int getTextLines() {
		return textLines;
	}

	public void setTextLines(int textLines) {
		this.textLines = textLines;
	}

	@Override
	public String toString() {
		return "MessageModel [messageId=" + messageId + ", title=" + title + ", description=" + description
				+ ", avatar=" + avatar + ", createTime=" + createTime + ", readStatus=" + readStatus + "]";
	}
}
