/*
 * Holds one user's profile as strings, with one getter and setter per field and no validation.
 * UserFactory persists the whole object as JSON under the key user_model.
 */
package com.calsalio.clife.model.user;

import java.io.Serializable;

/**
 * 用户信息。sex 1 男 2 女；birthday 为 yyyy-MM-dd；height 单位 cm；weight 单位 g
 */
public class UserModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userId; // 用户ID
	private String userName; // 昵称
	/**
	 * Held as a string, so compare it with "1".equals(sex) rather than ==.
	 */
	private String sex; // 性别
	private String birthday; // 生日
	/**
	 * Centimetres as text, for example "175".
	 */
	private String height; // 身高
	/**
	 * Grams as text, so 65 kg is "65000"; parse it and divide by 1000 to get kilograms.
	 */
	private String weight; // 体重
	private String city; // 城市
	private String address; // 地址
	private String phone; // 手机号
	private String email; // 邮箱
	private String avatar; // 头像URL
	/**
	 * No format is enforced here, unlike the documented yyyy-MM-dd of birthday.
	 */
	private String regTime; // 注册时间

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	@Override
	public String toString() {
		// Prints every field, including phone, email and address, so logging this object records
		// contact details.
		return "UserModel [userId=" + userId + ", userName=" + userName + ", sex=" + sex + ", birthday=" + birthday
				+ ", height=" + height + ", weight=" + weight + ", city=" + city + ", address=" + address
				+ ", phone=" + phone + ", email=" + email + ", avatar=" + avatar + ", regTime=" + regTime + "]";
	}
}
