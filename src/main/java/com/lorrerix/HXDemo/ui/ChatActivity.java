/*
 * Shows the text conversation with the chat user named by the receiveUser extra, under the title
 * toname, and sends typed messages to that user. The list is rebuilt from the whole stored
 * conversation on create, on each resume, after each send and when a new message from that user
 * arrives. Each rebuild also marks all messages read. The new-message listener is active only
 * between onResume and onPause, so messages that arrive while paused appear at the refresh in the
 * next onResume.
 */
package com.lorrerix.HXDemo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.utils.CustomUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊聊：与医生的文字聊天
 */
public class ChatActivity extends Activity implements EMEventListener {

	private String receiveUser;
	private String toname;
	private ListView chatList;
	private EditText EtChatContent;
	/**
	 * Backing list of the adapter; refreshMessages clears and refills it in place, so the adapter
	 * keeps pointing at the same list.
	 */
	private List<String> items = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		receiveUser = getIntent().getStringExtra("receiveUser");
		toname = getIntent().getStringExtra("toname");

		// The caller reads orderId and score back whenever the chat closes.
		Intent result = new Intent();
		result.putExtra("orderId", getIntent().getStringExtra("orderId"));
		result.putExtra("score", getIntent().getStringExtra("score"));
		// Set once at the start, so the result is RESULT_OK with these extras whether the user
		// leaves by the button or by the back key.
		setResult(RESULT_OK, result);

		findAllView();
		refreshMessages();
	}

	private void findAllView() {
		((TextView) findViewById(R.id.title_text)).setText(toname);
		findViewById(R.id.RlNextBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		chatList = (ListView) findViewById(R.id.chatList);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
		chatList.setAdapter(adapter);

		EtChatContent = (EditText) findViewById(R.id.EtChatContent);
		// When IsCloseChat is true the input row is hidden and the chat can only be read; the
		// extra defaults to false.
		if (getIntent().getBooleanExtra("IsCloseChat", false)) {
			findViewById(R.id.LlChatInput).setVisibility(View.GONE);
		}
		findViewById(R.id.chatSendBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = EtChatContent.getText().toString().trim();
				// Input that is only whitespace trims to empty, so it is refused with a tip and
				// nothing is sent.
				if (content.length() == 0) {
					CustomUtils.showTipShort(ChatActivity.this, "请输入内容");
					return;
				}
				EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(content, receiveUser));
				EtChatContent.setText("");
				// Reloads from the conversation so that the sent message appears in the list.
				refreshMessages();
			}
		});
	}

	/**
	 * 显示与对方的全部消息，并标为已读
	 */
	private void refreshMessages() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(receiveUser);
		conversation.markAllMessagesAsRead();
		items.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			// Messages from receiveUser are labelled with toname; every other message, including
			// the user's own sent ones, is labelled 我.
			String name = receiveUser.equals(message.getFrom()) ? toname : "我";
			items.add(name + "：" + message.getText());
		}
		adapter.notifyDataSetChanged();
		// Scrolls to the newest row; this is skipped when the list is empty.
		if (items.size() > 0) {
			chatList.setSelection(items.size() - 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
		refreshMessages();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		EMMessage message = (EMMessage) event.getData();
		// Only messages from the current peer cause a refresh. It is posted to the UI thread
		// because refreshMessages changes views.
		if (receiveUser.equals(message.getFrom())) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshMessages();
				}
			});
		}
	}
}
