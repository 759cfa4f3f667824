/*
 * Coupon entry with id, state and a CouponDetailBean. Both classes are Serializable, which Java
 * serialization needs in order to write the nested object.
 */
package com.lorrerix.bean;

import java.io.Serializable;

public class CouponBean implements Serializable {
	private String id;
	private String state;
	private CouponDetailBean object;

	public String getId() {
		return id;
	}

	public String getState() {
		return state;
	}

	public CouponDetailBean getObject() {
		return object;
	}
}
