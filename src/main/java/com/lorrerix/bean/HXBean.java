/*
 * Holds a read-only username and password pair, filled from JSON by field name.
 */
package com.lorrerix.bean;

public class HXBean {
	private String username;
	private String password;

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
