/*
 * Holds one address record as ten String fields: id, uid, name, mobile, area, address, code,
 * state, isexpress and express. It implements Serializable, so whole instances can pass through
 * Java serialization.
 */
package com.lorrerix.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {
	private String id;
	private String uid;
	private String name;
	private String mobile;
	private String area;
	private String address;
	private String code;
	private String state;
	private String isexpress;
	private String express;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * isexpress and express have getters but no setters, so outside this class they get values
	 * only through deserialization or reflection.
	 */
	public String getIsexpress() {
		return isexpress;
	}

	public String getExpress() {
		return express;
	}
}
