/*
 * Reuses MessageAdapter's rows for ended consultations and sends each conversation lookup to a
 * MessageEndFragment instead.
 */
package com.lorrerix.adapter;

import android.content.Context;

import com.easemob.chat.EMConversation;
import com.lorrerix.DoctorYH.MessageEndFragment;
import com.lorrerix.bean.OrderBean;

import java.util.List;

/**
 * 已结束的咨询，行与进行中相同，会话取自MessageEndFragment
 */
public class MessageEndAdapter extends MessageAdapter {
	private MessageEndFragment fragment;

	public MessageEndAdapter(MessageEndFragment fragment, Context context,
			List<OrderBean> data) {
		// The parent reads its fragment only in getMessage, which is overridden here, so this null
		// is never dereferenced.
		super(null, context, data);
		this.fragment = fragment;
	}

	@Override
	protected EMConversation getMessage(String toUser) {
		return fragment.getMessage(toUser);
	}
}
