/*
 * Read-only id and name pair; XWAdapter shows the name in its filter grid.
 */
package com.lorrerix.bean;

public class ClassicsClassBean {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
