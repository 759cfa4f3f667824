/*
 * Pairs an am and a pm TimeDetailBean, and Java serialization succeeds only if those values are
 * serializable too.
 */
package com.lorrerix.bean;

import java.io.Serializable;

public class TimeBean implements Serializable {
	private TimeDetailBean am;
	private TimeDetailBean pm;

	public TimeDetailBean getAm() {
		return am;
	}

	public void setAm(TimeDetailBean am) {
		this.am = am;
	}

	public TimeDetailBean getPm() {
		return pm;
	}

	public void setPm(TimeDetailBean pm) {
		this.pm = pm;
	}

}
