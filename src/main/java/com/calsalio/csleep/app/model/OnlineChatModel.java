package com.calsalio.csleep.app.model;

/**
 * One line of the online service chat. isComMsg is true for a message coming to the user
 * (shown on the left) and false for one the user sent (shown on the right).
 */
public class OnlineChatModel {

	private String name;
	private String date;
	private String text;
	private boolean isComMsg;

	public OnlineChatModel(String name, String date, String text, boolean isComMsg) {
		this.name = name;
		this.date = date;
		this.text = text;
		this.isComMsg = isComMsg;
	}

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getText() {
		return text;
	}

	public boolean isComMsg() {
		return isComMsg;
	}
}
