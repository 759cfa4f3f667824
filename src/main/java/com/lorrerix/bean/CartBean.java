/*
 * Serializable cart line storing id, proid, title, image, quantity and price as Strings, plus a
 * selection flag.
 */
package com.lorrerix.bean;

import java.io.Serializable;

public class CartBean implements Serializable {
	private String id;
	private String proid;
	private String title;
	private String images;
	private String num;
	private String sell_price;
	/**
	 * Starts false and is read through isIsSelect. num is a String, so callers that change a
	 * quantity must parse it and write it back with setNum.
	 */
	private boolean IsSelect;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProid() {
		return proid;
	}

	public String getTitle() {
		return title;
	}

	public String getImages() {
		return images;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getSell_price() {
		return sell_price;
	}

	public boolean isIsSelect() {
		return IsSelect;
	}

	public void setIsSelect(boolean isSelect) {
		IsSelect = isSelect;
	}
}
