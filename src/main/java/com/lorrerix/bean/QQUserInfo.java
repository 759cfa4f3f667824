package com.lorrerix.bean;

/**
 * Holds a read-only nickname and avatar link taken from a user info JSON reply.
 */
public class QQUserInfo {
	private String nickname;
	private String figureurl_qq_2;

	public String getNickname() {
		return nickname;
	}

	public String getFigureurl_qq_2() {
		return figureurl_qq_2;
	}
}
