/*
 * Read-only entry with name, content, image and description strings. sonList is a nested list of
 * ClassicsClassBean id and name pairs, and getSonList returns null when it is absent.
 */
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

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}

	public String getDesc() {
		return desc;
	}

	public List<ClassicsClassBean> getSonList() {
		return sonList;
	}
}
