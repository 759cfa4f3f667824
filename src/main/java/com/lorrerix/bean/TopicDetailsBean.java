package com.lorrerix.bean;

/**
 * Holds the details of one topic post as read-only strings. Counters such as click and comment_num
 * must be parsed before any numeric use.
 */
public class TopicDetailsBean {
	private String title;
	private String nickname;
	private String create_time;
	private String click;
	private String recomment;
	private String newstext;
	private String comment_num;

	public String getTitle() {
		return title;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getClick() {
		return click;
	}

	public String getRecomment() {
		return recomment;
	}

	public String getNewstext() {
		return newstext;
	}

	public String getComment_num() {
		return comment_num;
	}
}
