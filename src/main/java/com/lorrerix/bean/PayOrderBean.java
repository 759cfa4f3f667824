package com.lorrerix.bean;

/**
 * Holds four read-only string values for an order payment, filled from JSON by field name.
 */
public class PayOrderBean {
	private String shape;
	private String num;
	private String shop;
	private String price;

	public String getShape() {
		return shape;
	}

	public String getNum() {
		return num;
	}

	public String getShop() {
		return shop;
	}

	public String getPrice() {
		return price;
	}
}
