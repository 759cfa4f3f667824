/*
 * Wraps a single classify string with a plain getter and setter.
 */
package com.lorrerix.bean;

public class Recordclassify {
	private String Classify;
	public String getClassify() {
		return Classify;
	}
	public void setClassify(String classify) {
		Classify = classify;
	}
}
