package com.lorrerix.bean;

import java.io.Serializable;
import java.util.List;

public class WorkBean implements Serializable {
	private String date;
	private String start_time1;
	private String end_time1;
	private String start_time2;
	private String end_time2;
	private List<String> time;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStart_time1() {
		return start_time1;
	}

	public void setStart_time1(String start_time1) {
		this.start_time1 = start_time1;
	}

	public String getEnd_time1() {
		return end_time1;
	}

	public void setEnd_time1(String end_time1) {
		this.end_time1 = end_time1;
	}

	public String getStart_time2() {
		return start_time2;
	}

	public void setStart_time2(String start_time2) {
		this.start_time2 = start_time2;
	}

	public String getEnd_time2() {
		return end_time2;
	}

	public void setEnd_time2(String end_time2) {
		this.end_time2 = end_time2;
	}

	public List<String> getTime() {
		return time;
	}

	public void setTime(List<String> time) {
		this.time = time;
	}
}
