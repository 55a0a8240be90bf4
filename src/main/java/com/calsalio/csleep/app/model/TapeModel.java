package com.calsalio.csleep.app.model;

/**
 * One card of the sleep tape list: a picture, a title, a tip and where the data came from.
 */
public class TapeModel {
	private int imgId;// 图片id
	private String title;// 标题
	private String content;// 温馨贴士
	private String sources;// 数据来源

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSources() {
		return sources;
	}

	public void setSources(String sources) {
		this.sources = sources;
	}
}
