/*
 * Describes one order parsed from JSON, nesting a list of strings and an HXBean. Only status and
 * comment have setters, so callers can change those two on an existing instance without parsing it
 * again; every other value stays as parsed.
 */
package com.lorrerix.bean;

import java.util.List;

public class OrderBean {
	private String id;
	private String type;
	private String status;
	private String comment;
	private String toid;
	private String price;
	private String time;
	private String toimg;
	private String toname;
	private String toposition;
	private String toaddress;
	/**
	 * A JSON array of strings; Gson leaves it null when the key is absent.
	 */
	private List<String> tomajor;
	/**
	 * Nested object, filled only from a JSON key with exactly this name.
	 */
	private HXBean hxobject;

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

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getToid() {
		return toid;
	}

	public String getPrice() {
		return price;
	}

	public String getTime() {
		return time;
	}

	public String getToimg() {
		return toimg;
	}

	public String getToname() {
		return toname;
	}

	public String getToposition() {
		return toposition;
	}

	public String getToaddress() {
		return toaddress;
	}

	public List<String> getTomajor() {
		return tomajor;
	}

	public HXBean getHxobject() {
		return hxobject;
	}
}
