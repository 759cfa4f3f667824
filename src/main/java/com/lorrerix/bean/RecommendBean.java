package com.lorrerix.bean;

import java.util.List;

public class RecommendBean {
	private String id;
	private String nickname;
	private String newstext;
	private String create_time;
	private List<RecommendBean> responList;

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

	public String getNewstext() {
		return newstext;
	}

	public void setNewstext(String newstext) {
		this.newstext = newstext;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public List<RecommendBean> getResponList() {
		return responList;
	}

	public void setResponList(List<RecommendBean> responList) {
		this.responList = responList;
	}
}
