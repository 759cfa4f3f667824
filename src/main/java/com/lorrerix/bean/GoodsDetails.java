/*
 * Holds one goods record parsed from server JSON. Every field is a String and there are only
 * getters, so Gson fills the values by matching JSON keys to field names, as ServerInterface does.
 */
package com.lorrerix.bean;

public class GoodsDetails {
	private String id;
	private String title;
	private String images;
	private String store;
	/**
	 * Prices and times stay as text, so parse them before comparing or doing arithmetic.
	 */
	private String sell_price;
	private String price;
	private String discount;
	private String express;
	private String end_time;
	private String content;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImages() {
		return images;
	}

	public String getStore() {
		return store;
	}

	public String getSell_price() {
		return sell_price;
	}

	public String getPrice() {
		return price;
	}

	public String getDiscount() {
		return discount;
	}

	public String getExpress() {
		return express;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getContent() {
		return content;
	}
}
