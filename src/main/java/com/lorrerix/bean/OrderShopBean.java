/*
 * Describes a shop order with its list of ShopBean items and an AddressBean. It is Serializable so
 * it can be passed whole, which at runtime requires every non-null nested item to be serializable
 * too. Only status and the address can be replaced after parsing.
 */
package com.lorrerix.bean;

import java.io.Serializable;
import java.util.List;

public class OrderShopBean implements Serializable {
	private String id;
	private String type;
	private String status;
	private String order_now;
	private String price;
	private String title;
	private String num;
	private String shape;
	/**
	 * Each ShopBean is one item of the order; the list is null if the JSON has no such key.
	 */
	private List<ShopBean> content;
	private AddressBean expressObject;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrder_now() {
		return order_now;
	}

	public String getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}

	public String getNum() {
		return num;
	}

	public String getShape() {
		return shape;
	}

	public List<ShopBean> getContent() {
		return content;
	}

	public AddressBean getExpressObject() {
		return expressObject;
	}

	public void setExpressObject(AddressBean expressObject) {
		this.expressObject = expressObject;
	}
}
