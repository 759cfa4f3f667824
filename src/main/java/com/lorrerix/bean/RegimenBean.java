package com.lorrerix.bean;

/**
 * Holds an id, a title and a hit count as strings; only hits can be changed after parsing.
 */
public class RegimenBean {
	private String id;
	private String title;
	private String hits;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}
}
