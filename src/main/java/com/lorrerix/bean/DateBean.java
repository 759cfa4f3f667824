/*
 * Plain holder pairing a time string with a click flag, which start as null and false.
 */
package com.lorrerix.bean;

public class DateBean {
	private boolean IsClick;
	private String time;
	
	public boolean isIsClick() {
		return IsClick;
	}
	public void setIsClick(boolean isClick) {
		IsClick = isClick;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
