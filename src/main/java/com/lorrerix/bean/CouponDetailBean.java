package com.lorrerix.bean;

import java.io.Serializable;

public class CouponDetailBean implements Serializable {
	private String type;
	private String price;
	private String needprice;
	private String start_time;
	private String end_time;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNeedprice() {
		return needprice;
	}

	public void setNeedprice(String needprice) {
		this.needprice = needprice;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}
