package com.lorrerix.bean;

import java.util.List;

public class DrugBean {
	private String id;
	private String docimg;
	private String docnickname;
	private String remark;
	private String retime;
	private String title;
	private String num;
	private String price;
	private List<List<String>> content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDocimg() {
		return docimg;
	}

	public void setDocimg(String docimg) {
		this.docimg = docimg;
	}

	public String getDocnickname() {
		return docnickname;
	}

	public void setDocnickname(String docnickname) {
		this.docnickname = docnickname;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRetime() {
		return retime;
	}

	public void setRetime(String retime) {
		this.retime = retime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public List<List<String>> getContent() {
		return content;
	}

	public void setContent(List<List<String>> content) {
		this.content = content;
	}
}
