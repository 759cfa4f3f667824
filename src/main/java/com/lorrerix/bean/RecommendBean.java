package com.lorrerix.bean;

import java.util.List;

/**
 * Holds one posted text with its author name and creation time. responList nests more
 * RecommendBean entries, so replies form a tree of the same type, as deep as the JSON goes.
 */
public class RecommendBean {
	private String id;
	private String nickname;
	private String newstext;
	private String create_time;
	private List<RecommendBean> responList;

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getNewstext() {
		return newstext;
	}

	public String getCreate_time() {
		return create_time;
	}

	public List<RecommendBean> getResponList() {
		return responList;
	}
}
