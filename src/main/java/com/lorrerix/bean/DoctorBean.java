/*
 * Read-only doctor profile: id, image, nickname, two position strings, address, description, three
 * price strings and two work strings. It also holds a list of major strings and a list of WorkBean
 * entries. Prices stay Strings, so callers display or parse them themselves, and the list getters
 * return null when unset.
 */
package com.lorrerix.bean;

import java.util.List;

public class DoctorBean {
	private String id;
	private String img;
	private String nickname;
	private String position;
	private String dposition;
	private String address;
	private String desc;
	private String price;
	private String price1;
	private String price2;
	private String twwork;
	private String dhwork;
	private List<String> major;
	private List<WorkBean> work;

	public String getId() {
		return id;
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

	public String getDposition() {
		return dposition;
	}

	public String getAddress() {
		return address;
	}

	public String getDesc() {
		return desc;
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

	public String getTwwork() {
		return twwork;
	}

	public String getDhwork() {
		return dhwork;
	}

	public List<String> getMajor() {
		return major;
	}

	public List<WorkBean> getWork() {
		return work;
	}
}
