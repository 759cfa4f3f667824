package com.lorrerix.bean;

import java.io.Serializable;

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

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getSell_price() {
		return sell_price;
	}

	public void setSell_price(String sell_price) {
		this.sell_price = sell_price;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getIscom() {
		return iscom;
	}

	public void setIscom(String iscom) {
		this.iscom = iscom;
	}
}
