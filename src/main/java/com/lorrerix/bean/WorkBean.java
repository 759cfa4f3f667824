package com.lorrerix.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Holds one date with two pairs of start and end times, plus a list of time strings, all unparsed.
 * It is Serializable so it can be passed whole between components.
 */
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

	public String getStart_time1() {
		return start_time1;
	}

	public String getEnd_time1() {
		return end_time1;
	}

	public String getStart_time2() {
		return start_time2;
	}

	public String getEnd_time2() {
		return end_time2;
	}

	public List<String> getTime() {
		return time;
	}
}
