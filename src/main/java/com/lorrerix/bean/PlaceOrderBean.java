package com.lorrerix.bean;

/**
 * Holds read-only strings for one item of an order being placed; parse price and count before
 * using them in arithmetic.
 */
public class PlaceOrderBean {
	private String images;
	private String title;
	private String sell_price;
	private String num;

	public String getImages() {
		return images;
	}

	public String getTitle() {
		return title;
	}

	public String getSell_price() {
		return sell_price;
	}

	public String getNum() {
		return num;
	}
}
