/*
 * Advert entry with an int id, an image value, a coupon marker and a link; only id can be set from
 * outside.
 */
package com.lorrerix.bean;

public class AdvertBean {
	private int id;
	private String ad_img;
	private String iscoupon;
	private String link;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAd_img() {
		return ad_img;
	}

	public String getIscoupon() {
		return iscoupon;
	}

	public String getLink() {
		return link;
	}
}
