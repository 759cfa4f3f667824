/*
 * Comment record holding author image, nickname, time, text, state, remarks and score as Strings.
 * Only state has a setter, so it is the one field code outside this class can change once the bean
 * is filled.
 */
package com.lorrerix.bean;

public class CommentBean {
	private String id;
	private String uid;
	private String img;
	private String nickname;
	private String create_time;
	private String comment;
	private String state;
	private String remarks;
	private String score;

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getComment() {
		return comment;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getScore() {
		return score;
	}
}
