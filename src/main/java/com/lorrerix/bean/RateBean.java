package com.lorrerix.bean;

/**
 * Holds a rate value and its date, both as unparsed strings.
 */
public class RateBean {
	private String rate;
	private String date;

	public String getRate() {
		return rate;
	}

	public String getDate() {
		return date;
	}
}
