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
	private List<String> tomajor;
	private HXBean hxobject;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public void setToid(String toid) {
		this.toid = toid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getToimg() {
		return toimg;
	}

	public void setToimg(String toimg) {
		this.toimg = toimg;
	}

	public String getToname() {
		return toname;
	}

	public void setToname(String toname) {
		this.toname = toname;
	}

	public String getToposition() {
		return toposition;
	}

	public void setToposition(String toposition) {
		this.toposition = toposition;
	}

	public String getToaddress() {
		return toaddress;
	}

	public void setToaddress(String toaddress) {
		this.toaddress = toaddress;
	}

	public List<String> getTomajor() {
		return tomajor;
	}

	public void setTomajor(List<String> tomajor) {
		this.tomajor = tomajor;
	}

	public HXBean getHxobject() {
		return hxobject;
	}

	public void setHxobject(HXBean hxobject) {
		this.hxobject = hxobject;
	}
}
