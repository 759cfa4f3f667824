/*
 * Read-only community post record: id, title, author nickname and image, creation time, click
 * value, body text and comment_num. All are Strings, so callers must parse any numeric value
 * before doing arithmetic with it.
 */
package com.lorrerix.bean;

public class CommunityBean {
	private String id;
	private String title;
	private String nickname;
	private String img;
	private String create_time;
	private String click;
	private String newstext;
	private String comment_num;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getNickname() {
		return nickname;
	}

	public String getImg() {
		return img;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getClick() {
		return click;
	}

	public String getNewstext() {
		return newstext;
	}

	public String getComment_num() {
		return comment_num;
	}
}
