// Stand-in for the Easemob chat SDK chat manager: an in-memory message store for all users of
// this process. Each user name has its own conversations, keyed by the other user's name.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private String currentUser;
	private Map<String, Hashtable<String, EMConversation>> store = new HashMap<String, Hashtable<String, EMConversation>>();
	private Map<EMEventListener, List<EMNotifierEvent.Event>> listeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String user, String password, EMCallBack callBack) {
		if (user == null || user.length() == 0) {
			callBack.onError(-1, "user name is empty");
			return;
		}
		currentUser = user;
		callBack.onSuccess();
	}

	public void logout() {
		currentUser = null;
	}

	public boolean isLoggedIn() {
		return currentUser != null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void loadAllConversations() {
	}

	/** Forgets all users, messages and listeners (for tests). */
	public synchronized void reset() {
		currentUser = null;
		store.clear();
		listeners.clear();
	}

	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		if (currentUser == null) {
			return new Hashtable<String, EMConversation>();
		}
		return conversationsOf(currentUser);
	}

	public synchronized EMConversation getConversation(String userName) {
		return conversationOf(currentUser, userName);
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/**
	 * Delivers msg: the sender keeps it as read under the receiver's name, the receiver gets an
	 * unread copy under the sender's name. When the receiver is the logged-in user, listeners hear
	 * EventNewMessage, so another party (e.g. a doctor) can send to the logged-in user this way.
	 */
	public void sendMessage(EMMessage msg) {
		EMMessage incoming;
		boolean toMe;
		synchronized (this) {
			if (msg.getFrom() == null || msg.getTo() == null) {
				return;
			}
			msg.setUnread(false);
			conversationOf(msg.getFrom(), msg.getTo()).addMessage(msg);
			incoming = msg.copy();
			incoming.setUnread(true);
			conversationOf(msg.getTo(), msg.getFrom()).addMessage(incoming);
			toMe = msg.getTo().equals(currentUser);
		}
		if (toMe) {
			notifyListeners(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, incoming));
		}
	}

	public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		listeners.put(listener, Arrays.asList(events));
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	private void notifyListeners(EMNotifierEvent event) {
		Map<EMEventListener, List<EMNotifierEvent.Event>> copy;
		synchronized (this) {
			copy = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>(listeners);
		}
		for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : copy.entrySet()) {
			if (entry.getValue().contains(event.getEvent())) {
				entry.getKey().onEvent(event);
			}
		}
	}

	private Hashtable<String, EMConversation> conversationsOf(String owner) {
		Hashtable<String, EMConversation> conversations = store.get(owner);
		if (conversations == null) {
			conversations = new Hashtable<String, EMConversation>();
			store.put(owner, conversations);
		}
		return conversations;
	}

	private EMConversation conversationOf(String owner, String other) {
		Hashtable<String, EMConversation> conversations = conversationsOf(owner);
		EMConversation conversation = conversations.get(other);
		if (conversation == null) {
			conversation = new EMConversation(other);
			conversations.put(other, conversation);
		}
		return conversation;
	}
}
