/*
 * Lists consultation orders as rows showing the doctor's avatar, name, position, consultation
 * type, order status and an unread-message badge. The text fields come straight from each
 * OrderBean. The unread count is looked up through getMessage, which asks the owning fragment for
 * the chat conversation with the order's chat username. getMessage is protected so a subclass can
 * send that lookup to a different fragment.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.lorrerix.DoctorYH.MessageIngFragment;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.OrderBean;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.widget.CircleImageView;

import java.util.List;

/**
 * 进行中的咨询：医生头像、姓名、职称、咨询方式、状态和未读消息数（取自fragment的会话）
 */
public class MessageAdapter extends BaseAdapter {
	/**
	 * Read only by getMessage, so a subclass that overrides getMessage can pass null here.
	 */
	private MessageIngFragment fragment;
	private Context context;
	private LayoutInflater layoutInflater;
	private List<OrderBean> data;

	public MessageAdapter(MessageIngFragment fragment, Context context,
			List<OrderBean> data) {
		this.fragment = fragment;
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * 与该医生的会话，没有则为null
	 */
	protected EMConversation getMessage(String toUser) {
		return fragment.getMessage(toUser);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Zujian zujian;
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.item_message, null);
			zujian.imgHead = (CircleImageView) convertView
					.findViewById(R.id.imgHead);
			zujian.name = (TextView) convertView.findViewById(R.id.name);
			zujian.section = (TextView) convertView.findViewById(R.id.section);
			zujian.type = (TextView) convertView.findViewById(R.id.type);
			zujian.state = (TextView) convertView.findViewById(R.id.state);
			zujian.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		OrderBean order = data.get(position);
		ImgUtils.getImageLoader(order.getToimg(), zujian.imgHead, context,
				R.drawable.default_avatar, 80, 80);
		zujian.name.setText(order.getToname());
		zujian.section.setText(order.getToposition());
		// Type "0" shows the free-clinic label and "2" the phone label; every other value shows
		// the picture-and-text label. equals is called on the value getType returns, so each order
		// needs a type.
		if (order.getType().equals("0"))
			zujian.type.setText("义诊");
		else if (order.getType().equals("2"))
			zujian.type.setText("电话咨询");
		else
			zujian.type.setText("图文咨询");
		// Status "1" is waiting and "2" is in progress. For "3" (finished), a comment value of "0"
		// adds the not-yet-rated note. Any other status shows the unpaid label.
		if (order.getStatus().equals("1"))
			zujian.state.setText("等待接诊");
		else if (order.getStatus().equals("2"))
			zujian.state.setText("接诊中");
		else if (order.getStatus().equals("3"))
			zujian.state.setText(order.getComment().equals("0") ? "已结束，未评价"
					: "已结束");
		else
			zujian.state.setText("未付款");
		// The lookup key is the username of the order's hxobject, so each order needs that object
		// set.
		EMConversation conversation = getMessage(order.getHxobject()
				.getUsername());
		// The badge is hidden when there is no conversation or nothing is unread. Setting GONE
		// explicitly matters because a recycled row may still show the badge of an earlier order.
		if (conversation != null && conversation.getUnreadMsgCount() > 0) {
			zujian.count.setVisibility(View.VISIBLE);
			zujian.count.setText(conversation.getUnreadMsgCount() + "");
		} else {
			zujian.count.setVisibility(View.GONE);
		}
		return convertView;
	}

	public final class Zujian {
		public CircleImageView imgHead;
		public TextView name;
		public TextView section;
		public TextView type;
		public TextView state;
		public TextView count;
	}
}
