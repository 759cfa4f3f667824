/*
 * Holds a search result as id, nickname and type. Every field has a setter, so an instance can
 * also be built in code.
 */
package com.lorrerix.bean;

public class SearchBean {
	private String id;
	private String nickname;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
