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

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.lorrerix.HXDemo.ui.ChatActivity;
import com.lorrerix.adapter.MessageAdapter;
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
 * 进行中的咨询
 *
 */
public class MessageIngFragment extends BaseFragment implements EMEventListener {

    private View rootView;
    private final int result_ok = 1000;
    private final int more_result_ok = 1002;
    private AutoRefreshListView messageList;
    private int page = 1;
    private int limit = 10;
    private MessageAdapter messsageAdapter;
    private List<OrderBean> orderBeans;


    private SoundPool soundPool;
    private HashMap sound = new HashMap();
    private List<EMConversation> chatList;

    public boolean IsLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused; it is detached from its old parent first, because a
        // view that still has a parent cannot be added to a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.message_ing_fragment, null);
        }
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // IsLoad is set by freshMessage, so the sound pool and the first request are set up only
        // once even when the view is recreated.
        if (!IsLoad) {
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
            // Key 1 holds the sound ID returned by load; both refresh paths play it by that key.
            sound.put(1, soundPool.load(getActivity(), R.raw.voice5473, 1));
            freshMessage();
        }
    }


    private void findAllView() {
        messageList = (AutoRefreshListView) rootView.findViewById(R.id.messageList);
        messageList.setIsHeadVisible(true);
        messageList.setIsFooterVisible(true);
    }

    private List<EMConversation> loadConversationsWithRecentChat() {

        if (EMChatManager.getInstance().getUnreadMsgsCount() > 0) {
            MainActivity.tipImg.setVisibility(View.VISIBLE);
        } else {
            MainActivity.tipImg.setVisibility(View.GONE);
        }
        // 获取所有会话，包括陌生人
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        // 过滤掉messages size为0的conversation
        /**
         * 如果在排序过程中有新消息收到，lastMsgTime会发生变化
         * 影响排序过程，Collection.sort会产生异常
         * 保证Conversation在Sort过程中最后一条消息的时间不变
         * 避免并发问题
         */
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Holding the Hashtable's own lock keeps its synchronized methods from changing the map
        // while the values are walked.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Empty conversations are skipped because the sort key comes from the last
                // message.
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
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


    /**
     * 将有未读消息的会话对应的订单排到前面
     */
    private void sortChatList() {
        // Orders whose chat has unread messages move to the front, in chatList order (newest
        // first); the rest keep their order. With orders A, B, C and unread messages only for C's
        // user, the result is C, A, B. Only orders of type "1" are matched to a conversation.
        List<OrderBean> orderBeansTemp = new ArrayList<>();
        for (EMConversation emConversation : chatList) {
            for (OrderBean orderBean : orderBeans) {
                if (orderBean.getType().equals("1")) {
                    if (emConversation.getUserName().equals(orderBean.getHxobject().getUsername()) && emConversation.getUnreadMsgCount() > 0) {
                        orderBeansTemp.add(orderBean);
                        // Removing while iterating orderBeans is only allowed because the loop
                        // breaks right after, so at most one order moves per conversation.
                        orderBeans.remove(orderBean);
                        break;
                    }
                }
            }
        }
        orderBeansTemp.addAll(orderBeans);
        if (orderBeans != null) {
            orderBeans.clear();
            orderBeans.addAll(orderBeansTemp);
        }
    }

    /**
     * 根据最后一条消息的时间排序
     *
     * @param conversationList
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                // Long values are compared with equals, since == on boxed Longs compares
                // references.
                if (con1.first.equals(con2.first)) {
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
        EMChatManager.getInstance().unregisterEventListener(this);
        soundPool.release();
    }

    public void freshMessage() {
        IsLoad = true;
        page = 1;
        limit = 10;
        chatList = loadConversationsWithRecentChat();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mProgressDialog.dismiss();
                switch (msg.what) {
                    // A refresh replaces the contents of the existing list in place, so the
                    // adapter keeps the same list; the first load creates the adapter instead.
                    case result_ok:
                        messageList.onRefreshFinished(true);
                        if (messsageAdapter != null && orderBeans != null) {
                            orderBeans.clear();
                            orderBeans.addAll(baseBean.getData().getMsgData().getOrderList());
                            sortChatList();
                            messsageAdapter.notifyDataSetChanged();
                        } else {
                            orderBeans = baseBean.getData().getMsgData().getOrderList();
                            adapterMessage();
                        }
                        break;
                    // A page load appends to the list and expects the adapter to exist already.
                    case more_result_ok:
                        messageList.onRefreshFinished(true);
                        orderBeans.addAll(baseBean.getData().getMsgData().getOrderList());
                        messsageAdapter.notifyDataSetChanged();
                        break;
                    // ResultNo is the error code passed to initData in startRequestUrl.
                    case ResultNo:
                        // A failed request ends the refresh; a failed next page is asked for again
                        // by the next footer pull.
                        messageList.onRefreshFinished(true);
                        if (requestType.equals("2"))
                            page--;
                        CustomUtils.showTipShort(getActivity(), baseBean.getData().getInfo());
                        break;
                }
            }
        };

        findAllView();
        requestType = "1";
        startRequestUrl();
    }

    public EMConversation getMessage(String toUser) {
        EMConversation emConversation = null;
        // Returns null when no conversation has this user name.
        for (EMConversation conversation : chatList) {
            if (toUser.equals(conversation.getUserName())) {
                emConversation = conversation;
                break;
            }
        }
        return emConversation;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 500 is the request code used when opening ChatActivity; the returned score is stored
            // on the order with the matching id.
            case 500:
                String score = data.getStringExtra("score");
                String orderId = data.getStringExtra("orderId");
                for (OrderBean orderBean : orderBeans) {
                    if (orderBean.getId().equals(orderId)) {
                        orderBean.setComment(score);
                        break;
                    }
                }
                chatList.clear();
                chatList.addAll(loadConversationsWithRecentChat());
                sortChatList();
                messsageAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void adapterMessage() {
        sortChatList();
        messsageAdapter = new MessageAdapter(this, getActivity(), orderBeans);
        messageList.setAdapter(messsageAdapter);
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                // Positions reported by the list are one higher than the index into orderBeans, so
                // list position 1 is orderBeans entry 0.
                intent.putExtra("type", orderBeans.get(position - 1).getType());
                intent.putExtra("status", orderBeans.get(position - 1).getStatus());
                intent.putExtra("time", orderBeans.get(position - 1).getTime() + "");
                intent.putExtra("sendUser", MainApplication.getInstance().userBean.getHxoject().getUsername());
                intent.putExtra("receiveUser", orderBeans.get(position - 1).getHxobject().getUsername());
                intent.putExtra("toimg", orderBeans.get(position - 1).getToimg());
                intent.putExtra("toname", orderBeans.get(position - 1).getToname());
                intent.putExtra("orderId", orderBeans.get(position - 1).getId());
                intent.putExtra("score", orderBeans.get(position - 1).getComment());
                startActivityForResult(intent, 500);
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
                // The next page is appended through request type "2".
                page++;
                requestType = "2";
                startRequestUrl();
            }
        });


    }

    @Override
    public void startRequestUrl() {
        super.startRequestUrl();
        // Both types use the same URL; "1" replaces the list and shows a progress tip, "2" appends
        // without one. With page 2 and limit 10 the request asks for the second group of ten
        // orders.
        switch (requestType) {
            case "1":
                showTipMsg("数据加载中。。。");
                initData(CommunUtils.connectUrl + "m=api&c=Index&a=hadorder" + "&id=" + MainApplication.getInstance().userBean.getId() + "&page=" + page + "&limit=" + limit + "&success=0", result_ok, ResultNo);
                break;
            case "2":
                initData(CommunUtils.connectUrl + "m=api&c=Index&a=hadorder" + "&id=" + MainApplication.getInstance().userBean.getId() + "&page=" + page + "&limit=" + limit + "&success=0", more_result_ok, ResultNo);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage,
                        EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventDeliveryAck, EMNotifierEvent.Event.EventReadAck});
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage: {
                EMMessage message = (EMMessage) event.getData();
                //提示新消息
                String username = null;
                // 群组消息
                if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                    username = message.getTo();
                } else {
                    username = message.getFrom();
                }
                // 刷新未读提示和列表
                refreshUIWithNewMessage(username);
            }
            break;
            case EventReadAck: {
                // 获取到消息
                EMMessage data = (EMMessage) event.getData();
                // 通知adapter消息
                refreshUI();
            }
            break;
            case EventDeliveryAck:
                // 通知adapter消息
                EMMessage data = (EMMessage) event.getData();
                refreshUI();
                break;
            case EventOfflineMessage:
                //离线消息
                refreshUI();
                break;
        }

    }

    private void refreshUI() {
        // Events can arrive before the first load; nothing is refreshed until the adapter exists.
        if (messsageAdapter != null) {
            // Events may arrive off the main thread, so the list is rebuilt and the adapter
            // notified on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    soundPool.play((Integer) sound.get(1), 1, 1, 0, 0, 1);
                    chatList = loadConversationsWithRecentChat();
                    sortChatList();
                    messsageAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void refreshUIWithNewMessage(String name) {
        if (messsageAdapter != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    soundPool.play((Integer) sound.get(1), 1, 1, 0, 0, 1);
                    chatList = loadConversationsWithRecentChat();
                    sortChatList();
                    messsageAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
