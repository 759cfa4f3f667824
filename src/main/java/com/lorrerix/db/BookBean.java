/*
 * Holds a position record keyed by fileId. fileId and pos can only be written here, while start
 * and the load-all flag can be both read and written, all as strings.
 */
package com.lorrerix.db;

public class BookBean {
	private String fileId;
	private String pos;
	private String start;
	private String IsLoadAll;

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getIsLoadAll() {
		return IsLoadAll;
	}

	public void setIsLoadAll(String isLoadAll) {
		IsLoadAll = isLoadAll;
	}
}
