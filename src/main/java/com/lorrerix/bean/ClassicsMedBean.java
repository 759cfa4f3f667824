package com.lorrerix.bean;

import java.util.List;

public class ClassicsMedBean {
	private String name;
	private String content;
	private String img;
	private String desc;
	private List<ClassicsClassBean> sonList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<ClassicsClassBean> getSonList() {
		return sonList;
	}

	public void setSonList(List<ClassicsClassBean> sonList) {
		this.sonList = sonList;
	}
}
