/*
 * Outer result wrapper pairing a status string with a nested DataBean that carries its own status,
 * info text and message data.
 */
package com.lorrerix.bean;

public class BaseBean {
	private String status;
	private DataBean data;

	public String getStatus() {
		return status;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}
}
