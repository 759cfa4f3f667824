package com.lorrerix.bean;

import java.io.Serializable;

/**
 * Holds read-only unionid, nickname and avatar link strings. It is Serializable, so an instance
 * can be placed in an Intent or a Bundle.
 */
public class WXInfoBean implements Serializable {
	private String unionid;
	private String nickname;
	private String headimgurl;

	public String getUnionid() {
		return unionid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
