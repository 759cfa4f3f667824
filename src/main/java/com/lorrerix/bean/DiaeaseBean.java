/*
 * Read-only id, name and image strings for one entry; there are no setters.
 */
package com.lorrerix.bean;

public class DiaeaseBean {
	private String id;
	private String name;
	private String img;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}
}
