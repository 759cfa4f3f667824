/*
 * Recursive holder: city and p are lists of CityDataBean, so instances nest into a tree alongside
 * the strings c and d and the string list h. All fields are read-only.
 */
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

	public String getC() {
		return c;
	}

	public List<CityDataBean> getP() {
		return p;
	}

	public String getD() {
		return d;
	}

	public List<String> getH() {
		return h;
	}
}
