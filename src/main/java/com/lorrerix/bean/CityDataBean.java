package com.lorrerix.bean;

import java.util.List;

public class CityDataBean {
	private List<CityDataBean> city;
	private String c;
	private List<CityDataBean> p;
	private String d;
	private List<String> h;

	public List<CityDataBean> getCity() {
		return city;
	}

	public void setCity(List<CityDataBean> city) {
		this.city = city;
	}

	public String getC() {
		return c;
	}

	public void setC(String c) {
		this.c = c;
	}

	public List<CityDataBean> getP() {
		return p;
	}

	public void setP(List<CityDataBean> p) {
		this.p = p;
	}

	public String getD() {
		return d;
	}

	public void setD(String d) {
		this.d = d;
	}

	public List<String> getH() {
		return h;
	}

	public void setH(List<String> h) {
		this.h = h;
	}
}
