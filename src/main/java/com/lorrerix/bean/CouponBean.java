package com.lorrerix.bean;

import java.io.Serializable;

public class CouponBean implements Serializable {
	private String id;
	private String state;
	private CouponDetailBean object;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public CouponDetailBean getObject() {
		return object;
	}

	public void setObject(CouponDetailBean object) {
		this.object = object;
	}
}
