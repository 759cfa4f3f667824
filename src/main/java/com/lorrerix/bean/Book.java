/*
 * Mutable holder for a book entry: a type string, a title and an image id, all with getters and
 * setters. The image id is an int, while most beans here keep images as Strings.
 */
package com.lorrerix.bean;

public class Book {
	private String type;
	private int imgId;
	private String title;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
