/*
 * Lists the user's finished consultations, fetched page by page from the hadorder endpoint, and
 * opens a chat screen for a tapped order. Loading is lazy: the first time setUserVisibleHint finds
 * the page visible, it creates the sound pool and calls freshMessage. freshMessage reads the chat
 * conversations, installs the reply handler and requests page one. A header pull reloads page one
 * and replaces the list; a footer pull requests the next page and appends it. After a reload,
 * sortChatList moves type "1" orders that have unread messages to the front. page, limit,
 * requestType, orderBeans and chatList are shared by these callbacks.
 */
package com.lorrerix.DoctorYH;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.lorrerix.HXDemo.ui.ChatActivity;
import com.lorrerix.adapter.MessageEndAdapter;
import com.lorrerix.bean.OrderBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.widget.AutoRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * 已结束就诊
 */
public class MessageEndFragment extends BaseFragment {

	private AutoRefreshListView messageList;

	private View rootView;
	/**
	 * Codes passed to initData and handled in freshMessage's handler: result_ok replaces the list,
	 * more_result_ok appends to it.
	 */
	private final int result_ok = 1000;// 刷新
	private final int more_result_ok = 1002;
	private List<OrderBean> orderBeans;
	private MessageEndAdapter messsageAdapter;
	/**
	 * Sent as the page parameter. A header pull resets it to 1, a footer pull adds one, and a
	 * failed type "2" request takes one away.
	 */
	private int page = 1;// 页码
	private int limit = 10;// 每一页获取个数
	/**
	 * Set by freshMessage, so setUserVisibleHint triggers a load only once.
	 */
	public boolean IsLoad;
	private List<EMConversation> chatList;
	private SoundPool soundPool;
	/**
	 * Key 1 holds the sound id returned by SoundPool.load for voice5473.
	 */
	private HashMap sound = new HashMap<Integer, Integer>();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() is false until the fragment is added and its view is shown, so the rootView
		// that freshMessage needs already exists here.
		if (isVisible() && isVisibleToUser) {
			if (!IsLoad) {
				// One stream at most, on the system audio stream; the last argument is the
				// sample-rate conversion quality.
				soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
				sound.put(1, soundPool.load(getActivity(), R.raw.voice5473, 1));
				freshMessage();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 先判断是否被初始化过
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.message_ing_fragment, null);
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void findAllView() {
		messageList = (AutoRefreshListView) rootView
				.findViewById(R.id.messageList);
		// Both the header and footer pulls are enabled, so both refresh callbacks set in
		// adapterMessage can fire.
		messageList.setIsHeadVisible(true);
		messageList.setIsFooterVisible(true);
	}

	/**
	 * 获取所有会话，包括陌生人
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {

		// 获取所有未读信息的总数
		int count = EMChatManager.getInstance().getUnreadMsgsCount();
		// The unread count across all conversations shows or hides the badge held in
		// MainActivity's static tipImg.
		if (count > 0) {
			MainActivity.tipImg.setVisibility(View.VISIBLE);
		} else {
			MainActivity.tipImg.setVisibility(View.GONE);
		}

		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// Iterating a Hashtable's values is not covered by its per-call locking, so the loop holds
		// the table's own lock while it runs.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				// Conversations with no messages are left out, so getLastMessage is only read
				// where a message exists.
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation
							.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		// If sorting throws, the trace is printed and the list keeps the table's iteration order.
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		return list;
	}

	private void sortChatList() {
		// For each conversation in chatList (newest first), the first type "1" order with the same
		// chat user name and unread messages moves to the front. Example: orders [A, B, C], where
		// C alone has unread messages, become [C, A, B].
		List<OrderBean> orderBeansTemp = new ArrayList<OrderBean>();
		for (EMConversation conversation : chatList) {
			for (OrderBean order : orderBeans) {
				if (order.getType().equals("1")
						&& conversation.getUserName()
								.equals(order.getHxobject().getUsername())
						&& conversation.getUnreadMsgCount() > 0) {
					orderBeansTemp.add(order);
					// The removal inside the for-each is followed at once by break, so that loop's
					// iterator is never advanced after the list changes.
					orderBeans.remove(order);
					break;
				}
			}
		}
		orderBeansTemp.addAll(orderBeans);
		// The list is refilled in place rather than reassigned, so orderBeans stays the list
		// object that was handed to MessageEndAdapter.
		if (orderBeans != null) {
			orderBeans.clear();
			orderBeans.addAll(orderBeansTemp);
		}
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 */
	private void sortConversationByLastChatTime(
			List<Pair<Long, EMConversation>> conversationList) {
		// Sorts newest first. Comparing times 5 and 9 returns 1, so 9 goes first; equal times
		// return 0 and keep their existing order.
		Collections.sort(conversationList,
				new Comparator<Pair<Long, EMConversation>>() {
					@Override
					public int compare(final Pair<Long, EMConversation> con1,
							final Pair<Long, EMConversation> con2) {

						if (con1.first.longValue() == con2.first.longValue()) {
							return 0;
						} else if (con2.first > con1.first) {
							return 1;
						} else {
							return -1;
						}
					}

				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The sound pool exists only once the page has been shown.
		if (soundPool != null) {
			soundPool.release();
		}
	}

	public void freshMessage() {
		IsLoad = true;
		// Every fresh load restarts paging at page one with ten items per page.
		page = 1;
		limit = 10;
		// Read before the request, so sortChatList and getMessage work from the conversations as
		// they were at this point.
		chatList = loadConversationsWithRecentChat();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// The progress dialog from the base class is dismissed before any reply code is
				// handled.
				mProgressDialog.dismiss();

				switch (msg.what) {
				case result_ok:
					messageList.onRefreshFinished(true);
					// Later reloads replace the contents of the existing list and reorder it. The
					// very first reply takes the order list as it arrives and builds the adapter
					// without sorting.
					if (messsageAdapter != null && orderBeans != null) {
						orderBeans.clear();
						orderBeans.addAll(baseBean.getData().getMsgData()
								.getOrderList());
						sortChatList();
						messsageAdapter.notifyDataSetChanged();
					} else {// 最开始加载
						orderBeans = baseBean.getData().getMsgData()
								.getOrderList();
						adapterMessage();
					}
					break;

				// Appended pages are added at the end and are not reordered.
				case more_result_ok:
					messageList.onRefreshFinished(true);
					orderBeans.addAll(baseBean.getData().getMsgData()
							.getOrderList());
					messsageAdapter.notifyDataSetChanged();
					break;

				case ResultNo:// 提示信息
					// A failed request ends the refresh; a failed next page is asked for again by
					// the next footer pull.
					messageList.onRefreshFinished(true);
					if (requestType.equals("2"))
						page--;
					CustomUtils.showTipShort(getActivity(), baseBean.getData()
							.getInfo());
					break;
				}
			}
		};
		// Views are looked up here because onActivityCreated does nothing beyond the base call.
		findAllView();
		requestType = "1";
		startRequestUrl();
	}

	/**
	 * Linear search of chatList by chat user name; returns null when no conversation matches.
	 * chatList must already have been set by freshMessage.
	 */
	public EMConversation getMessage(String toUser) {
		for (EMConversation conversation : chatList) {
			if (toUser.equals(conversation.getUserName()))
				return conversation;
		}
		return null;

	}

	private void adapterMessage() {
		messsageAdapter = new MessageEndAdapter(MessageEndFragment.this,
				getActivity(), orderBeans);
		messageList.setAdapter(messsageAdapter);
		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// Position 0 is the list header, so row n maps to orderBeans index n - 1.
				intent.putExtra("type", orderBeans.get(position - 1).getType());
				intent.putExtra("status", orderBeans.get(position - 1).getStatus());
				intent.putExtra("time",
						orderBeans.get(position - 1).getTime() + "");
				intent.putExtra(
						"sendUser",
						MainApplication.getInstance().userBean.getHxoject()
								.getUsername());
				intent.putExtra("receiveUser", orderBeans.get(position - 1)
						.getHxobject().getUsername());
				intent.putExtra("toimg", orderBeans.get(position - 1).getToimg());
				intent.putExtra("toname", orderBeans.get(position - 1).getToname());
				intent.putExtra("orderId", orderBeans.get(position - 1).getId());
				// The order's comment value is passed as score.
				intent.putExtra("score", orderBeans.get(position - 1).getComment());// 是否评价
				intent.putExtra("IsCloseChat", true);
				startActivity(intent);
			}
		});
		messageList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {

			@Override
			public void toHeadRefresh() {
				page = 1;
				requestType = "1";
				startRequestUrl();
			}

			@Override
			public void toFooterRefresh() {
				// The page is advanced before the request; a ResultNo reply undoes this step.
				page++;
				requestType = "2";
				startRequestUrl();
			}
		});
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();

		switch (requestType) {
		case "1":// 获取信息列表
			// Only a full reload shows the loading tip; next-page requests load without it.
			showTipMsg("数据加载中。。。");
			// Both request types build the same URL, for example page 2 with limit 10 ending in
			// "&page=2&limit=10&success=1". They differ only in which success code the reply is
			// posted with.
			initData(CommunUtils.connectUrl
					+ "m=api&c=Index&a=hadorder"
					+ "&id="
					+ MainApplication.getInstance().userBean.getId()
					+ "&page=" + page + "&limit=" + limit + "&success=" + 1,
					result_ok, ResultNo);
			break;

		case "2":
			initData(CommunUtils.connectUrl
					+ "m=api&c=Index&a=hadorder"
					+ "&id="
					+ MainApplication.getInstance().userBean.getId()
					+ "&page=" + page + "&limit=" + limit + "&success=" + 1,
					more_result_ok, ResultNo);
			break;
		}
	}

}
