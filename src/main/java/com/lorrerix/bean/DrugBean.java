/*
 * Read-only record with an id, a doctor image and nickname, remark, retime, title, num and price.
 * content is a list of lists of strings, so each inner list holds one group of values, and either
 * level may be empty or null.
 */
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

	public String getDocimg() {
		return docimg;
	}

	public String getDocnickname() {
		return docnickname;
	}

	public String getRemark() {
		return remark;
	}

	public String getRetime() {
		return retime;
	}

	public String getTitle() {
		return title;
	}

	public String getNum() {
		return num;
	}

	public String getPrice() {
		return price;
	}

	public List<List<String>> getContent() {
		return content;
	}
}
