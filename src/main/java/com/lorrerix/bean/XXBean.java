package com.lorrerix.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a read-only, Serializable record parsed from JSON: identity and profile strings, three
 * separate price fields, a count and a list of majors. All numbers stay as strings. Gson fills
 * each field only from a JSON key with the identical name, including the spellings appluse and
 * commemts.
 */
public class XXBean implements Serializable {
	private String id;
	private String uid;
	private String img;
	private String nickname;
	private String position;
	private String address;
	private String appluse;
	private String price;
	private String price1;
	private String price2;
	private String num;
	/**
	 * Null when the key is missing from the JSON.
	 */
	private List<String> major;
	private String sex;
	private String age;
	private String create_time;
	private String desc;
	private String commemts;

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getImg() {
		return img;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPosition() {
		return position;
	}

	public String getAddress() {
		return address;
	}

	public String getAppluse() {
		return appluse;
	}

	public String getPrice() {
		return price;
	}

	public String getPrice1() {
		return price1;
	}

	public String getPrice2() {
		return price2;
	}

	public String getNum() {
		return num;
	}

	public List<String> getMajor() {
		return major;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getDesc() {
		return desc;
	}

	public String getCommemts() {
		return commemts;
	}
}
