package com.lorrerix.bean;

import java.util.List;

public class RecordBean {
	private String id;
	private String name;
	private List<String> select;
	private String remark;
	private String symcom;
	private List<String> habit;
	private String etTxt;
	private List<RecordSelectBean> selectDetail;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getSelect() {
		return select;
	}

	public void setSelect(List<String> select) {
		this.select = select;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSymcom() {
		return symcom;
	}

	public void setSymcom(String symcom) {
		this.symcom = symcom;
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
