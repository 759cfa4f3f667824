/*
 * Holds the user profile parsed from JSON, with a nested HXBean. On logout, SettingActivity
 * replaces MainApplication.userBean with a fresh instance, which leaves every field null. The
 * token and the editable profile values have setters; id, mobile, symcom, habit and the nested
 * object do not.
 */
package com.lorrerix.bean;

public class UserBean {
	private String id;
	/**
	 * Has a setter, so the stored token can be replaced without parsing the profile again.
	 */
	private String user_token;
	/**
	 * mobile is read-only, while phone has its own setter; the two are separate fields.
	 */
	private String mobile;
	private String phone;
	private String nickname;
	private String img;
	private String age;
	private String sex;
	private String address;
	private String symcom;
	private String habit;
	/**
	 * Gson fills this only from a JSON key with this exact spelling.
	 */
	private HXBean hxoject;

	public String getId() {
		return id;
	}

	public String getUser_token() {
		return user_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSymcom() {
		return symcom;
	}

	public String getHabit() {
		return habit;
	}

	public HXBean getHxoject() {
		return hxoject;
	}
}
