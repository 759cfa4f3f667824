/*
 * Read-only id and title pair for one course entry.
 */
package com.lorrerix.bean;

public class CourseBean {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
