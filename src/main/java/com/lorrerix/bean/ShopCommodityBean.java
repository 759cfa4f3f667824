package com.lorrerix.bean;

/**
 * Holds a read-only goods entry with an image, a title and two prices as strings, filled by field
 * name.
 */
public class ShopCommodityBean {
	private String id;
	private String images;
	private String title;
	private String sell_price;
	private String price;

	public String getId() {
		return id;
	}

	public String getImages() {
		return images;
	}

	public String getTitle() {
		return title;
	}

	public String getSell_price() {
		return sell_price;
	}

	public String getPrice() {
		return price;
	}
}
