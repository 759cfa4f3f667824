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

	public void setId(String id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getDposition() {
		return dposition;
	}

	public void setDposition(String dposition) {
		this.dposition = dposition;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice1() {
		return price1;
	}

	public void setPrice1(String price1) {
		this.price1 = price1;
	}

	public String getPrice2() {
		return price2;
	}

	public void setPrice2(String price2) {
		this.price2 = price2;
	}

	public String getTwwork() {
		return twwork;
	}

	public void setTwwork(String twwork) {
		this.twwork = twwork;
	}

	public String getDhwork() {
		return dhwork;
	}

	public void setDhwork(String dhwork) {
		this.dhwork = dhwork;
	}

	public List<String> getMajor() {
		return major;
	}

	public void setMajor(List<String> major) {
		this.major = major;
	}

	public List<WorkBean> getWork() {
		return work;
	}

	public void setWork(List<WorkBean> work) {
		this.work = work;
	}
}
