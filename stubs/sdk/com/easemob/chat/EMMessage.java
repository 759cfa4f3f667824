// Stand-in for the Easemob chat SDK message: a text message between two user names.
package com.easemob.chat;

public class EMMessage {

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	private String from;
	private String to;
	private long msgTime;
	private ChatType chatType = ChatType.Chat;
	private String text;
	private boolean unread;

	/**
	 * A text message from the logged-in user to the given user, sent with EMChatManager.sendMessage.
	 */
	public static EMMessage createTxtSendMessage(String text, String to) {
		EMMessage msg = new EMMessage();
		msg.from = EMChatManager.getInstance().getCurrentUser();
		msg.to = to;
		msg.text = text;
		msg.msgTime = System.currentTimeMillis();
		return msg;
	}

	EMMessage copy() {
		EMMessage msg = new EMMessage();
		msg.from = from;
		msg.to = to;
		msg.msgTime = msgTime;
		msg.chatType = chatType;
		msg.text = text;
		msg.unread = unread;
		return msg;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public String getText() {
		return text;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}
}
