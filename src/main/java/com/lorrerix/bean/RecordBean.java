package com.lorrerix.bean;

import java.util.List;

/**
 * Holds a parsed record with its id, name, selected strings and remarks. habit, etTxt and
 * selectDetail are the only writable fields, so callers can attach edits and per-option checked
 * state to a record that has already been parsed.
 */
public class RecordBean {
	private String id;
	private String name;
	private List<String> select;
	private String remark;
	private String symcom;
	private List<String> habit;
	private String etTxt;
	/**
	 * Each entry pairs an option text with a checked flag.
	 */
	private List<RecordSelectBean> selectDetail;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<String> getSelect() {
		return select;
	}

	public String getRemark() {
		return remark;
	}

	public String getSymcom() {
		return symcom;
	}

	public List<String> getHabit() {
		return habit;
	}

	public void setHabit(List<String> habit) {
		this.habit = habit;
	}

	public String getEtTxt() {
		return etTxt;
	}

	public void setEtTxt(String etTxt) {
		this.etTxt = etTxt;
	}

	public List<RecordSelectBean> getSelectDetail() {
		return selectDetail;
	}

	public void setSelectDetail(List<RecordSelectBean> selectDetail) {
		this.selectDetail = selectDetail;
	}
}
