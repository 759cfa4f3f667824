/*
 * Serializable coupon terms held as read-only Strings: type, price, needprice and the start and
 * end times. Comparing prices or times requires the caller to parse them.
 */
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

	public String getPrice() {
		return price;
	}

	public String getNeedprice() {
		return needprice;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}
}
