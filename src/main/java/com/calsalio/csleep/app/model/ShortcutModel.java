/*
 * Describes one shortcut tile: a title, an image resource number, an optional device type id and
 * the Class of the screen it opens, plus a device object attached afterwards.
 */
package com.calsalio.csleep.app.model;

public class ShortcutModel {
	private String title;// 标题
	private int imgId;// 图片id
	/**
	 * Held as a plain Object and set only through setDev. Neither constructor fills it, so it is
	 * null until then.
	 */
	private Object dev;
	private String deviceTypeId;
	private Class<?> toActivity;// 要跳转到的界面
	public Object getDev() {
		return dev;
	}

	public void setDev(Object dev) {
		this.dev = dev;
	}
	public Class<?> getToActivity() {
		return toActivity;
	}

	public void setToActivity(Class<?> toActivity) {
		this.toActivity = toActivity;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	/**
	 * @return the deviceTypeId
	 */
	public String getDeviceTypeId() {
		return deviceTypeId;
	}

	/**
	 * @param deviceTypeId
	 *            the deviceTypeId to set
	 */
	public void setDeviceTypeId(String deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}

	/**
	 * Leaves deviceTypeId and dev null. There is no no-argument constructor, so every instance
	 * needs a title, an image id and a target class.
	 */
	public ShortcutModel(String title, int imgId, Class<?> activity) {
		super();
		this.title = title;
		this.imgId = imgId;
		this.toActivity = activity;
	}

	public ShortcutModel(String title, int imgId, String deviceTypeId,
			Class<?> toActivity) {
		super();
		this.title = title;
		this.imgId = imgId;
		this.deviceTypeId = deviceTypeId;
		this.toActivity = toActivity;
	}

	@Override
	public String toString() {
		return "ShortcutModel [title=" + title + ", imgId=" + imgId + ", dev="
				+ dev + ", deviceTypeId=" + deviceTypeId + ", toActivity="
				+ toActivity + "]";
	}

}
