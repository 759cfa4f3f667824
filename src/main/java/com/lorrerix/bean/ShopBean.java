package com.lorrerix.bean;

import java.io.Serializable;

/**
 * Holds one shop item of an order. It is Serializable because OrderShopBean holds a list of these.
 * All values are strings, and only iscom can be changed after parsing.
 */
public class ShopBean implements Serializable {
	private String id;
	private String title;
	private String images;
	private String sell_price;
	private String num;
	private String unit;
	private String iscom;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImages() {
		return images;
	}

	public String getSell_price() {
		return sell_price;
	}

	public String getNum() {
		return num;
	}

	public String getUnit() {
		return unit;
	}

	public String getIscom() {
		return iscom;
	}

	public void setIscom(String iscom) {
		this.iscom = iscom;
	}
}
