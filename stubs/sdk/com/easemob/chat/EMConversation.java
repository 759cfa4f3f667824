// Stand-in for the Easemob chat SDK conversation: the messages exchanged with one other user.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages stay only in memory here, while the Easemob SDK also keeps them in a local database.
 */
public class EMConversation {

	private String userName;
	private List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public synchronized void addMessage(EMMessage msg) {
		messages.add(msg);
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage msg : messages) {
			if (msg.isUnread()) {
				count++;
			}
		}
		return count;
	}

	public synchronized void markAllMessagesAsRead() {
		for (EMMessage msg : messages) {
			msg.setUnread(false);
		}
	}
}
