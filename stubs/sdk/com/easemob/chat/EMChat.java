// Stand-in for the Easemob chat SDK entry point; login state lives in EMChatManager.
package com.easemob.chat;

public class EMChat {

	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().isLoggedIn();
	}
}
