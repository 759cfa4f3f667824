/*
 * Binds each consultation order in a list to an order_item row, turning the order's type, status
 * and comment strings into icon visibility, a status caption and the behaviour of two buttons.
 * Rows are recycled through the Zujian holder stored as the view tag, so each bind must reset what
 * a recycled row may still show. Clicks either go back to the owning ConsultationOrderFragment to
 * cancel, comment or pay, or start CommentDoctorListActivity or ChatActivity directly. The list is
 * kept by reference, so changes to it show up after the owner calls notifyDataSetChanged.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.HXDemo.ui.ChatActivity;
import com.lorrerix.bean.OrderBean;
import com.lorrerix.ui.CommentDoctorListActivity;
import com.lorrerix.ui.perinfo.myorder.ConsultationOrderFragment;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.widget.CircleImageView;
import com.lorrerix.widget.HorizontalListView;

import java.util.List;

/***
 * 咨询订单适配器
 */
public class OrderListAdapter extends BaseAdapter {

    private Context context;
    private List<OrderBean> data;
    private LayoutInflater layoutInflater;
    /**
     * Receives the cancel, comment and pay requests; the adapter itself only forwards order ids
     * and prices to it.
     */
    private ConsultationOrderFragment fragment;

    public OrderListAdapter(ConsultationOrderFragment fragment,
                            Context context, List<OrderBean> data) {
        this.fragment = fragment;
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn instead of failing; getItem and
        // getView still expect a non-null list.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Zujian zujian;
        // The first use of a row inflates the layout and caches its child views in a Zujian tag;
        // recycled rows read that tag back and skip the findViewById calls.
        if (convertView == null) {
            zujian = new Zujian();
            convertView = layoutInflater.inflate(R.layout.order_item, null);
            zujian.imgHead = (CircleImageView) convertView
                    .findViewById(R.id.imgHead);
            zujian.chatImg = (ImageView) convertView.findViewById(R.id.chatImg);
            zujian.mobileImg = (ImageView) convertView.findViewById(R.id.mobileImg);
            zujian.name = (TextView) convertView.findViewById(R.id.name);
            zujian.section = (TextView) convertView.findViewById(R.id.section);
            zujian.company = (TextView) convertView.findViewById(R.id.company);
            zujian.labelList = (HorizontalListView) convertView
                    .findViewById(R.id.labelList);
            zujian.price = (TextView) convertView.findViewById(R.id.price);
            zujian.tip = (TextView) convertView.findViewById(R.id.tip);
            zujian.commentBtn = (Button) convertView.findViewById(R.id.commentBtn);
            zujian.chatBtn = (Button) convertView.findViewById(R.id.chatBtn);
            convertView.setTag(zujian);
        } else {
            zujian = (Zujian) convertView.getTag();
        }
        // Types "0" and "1" show the chat icon and type "2" the phone icon; the other icon is made
        // INVISIBLE rather than GONE, so it keeps its space in the row.
        if (data.get(position).getType().equals("1") || data.get(position).getType().equals("0")) {
            zujian.chatImg.setVisibility(View.VISIBLE);
            zujian.mobileImg.setVisibility(View.INVISIBLE);
        } else if (data.get(position).getType().equals("2")) {
            zujian.chatImg.setVisibility(View.INVISIBLE);
            zujian.mobileImg.setVisibility(View.VISIBLE);
        }
        // Status "0" is checked before the comment flag, so an unpaid order offers cancellation
        // whatever its comment value. Otherwise comment "0" offers a new rating and any other
        // value opens the existing ratings, e.g. status "3" with comment "1" shows the
        // view-ratings button.
        if (data.get(position).getStatus().equals("0")) {
            zujian.commentBtn.setText("取消订单");
            // The listener reads data.get(position) when clicked, so it acts on whatever order is
            // at that index at click time.
            zujian.commentBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    fragment.cancelOrder(data.get(position).getId());
                }
            });
        } else if (data.get(position).getComment().equals("0")) {
            zujian.commentBtn.setText("评价");
            zujian.commentBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    fragment.showComment(data.get(position).getId());
                }
            });
        } else {
            zujian.commentBtn.setText("查看评价");
            zujian.commentBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The order's toid, not its own id, is passed as the "id" extra.
                    Intent intent = new Intent(context, CommentDoctorListActivity.class);
                    intent.putExtra("id", data.get(position).getToid());
                    context.startActivity(intent);
                }
            });
        }
        // Status picks the caption and the second button. A status outside "0" to "3" takes the
        // last branch, which matches "0": unpaid caption and a pay button, e.g. status "9".
        if (data.get(position).getStatus().equals("0")) {
            zujian.chatBtn.setVisibility(View.VISIBLE);
            zujian.tip.setText("未付款");
            zujian.chatBtn.setText("付款");
            // Id and price are fixed now as final parameters, unlike the other listeners, which
            // read the list at click time.
            payBtnClick(zujian.chatBtn, data.get(position).getId(), data.get(position).getPrice());
        } else if (data.get(position).getStatus().equals("1")) {
            zujian.chatBtn.setVisibility(View.GONE);
            zujian.tip.setText("等待接诊");
        } else if (data.get(position).getStatus().equals("2")) {
            zujian.tip.setText("接诊中");
            if (data.get(position).getType().equals("1") || data.get(position).getType().equals("0")) {
                zujian.chatBtn.setVisibility(View.VISIBLE);
                zujian.chatBtn.setText("诊聊");
                // Only chat-type orders in progress get the chat button; the receiving chat
                // username comes from the order's hxobject, which must be non-null for these
                // orders.
                chatBtnClick(zujian.chatBtn, data.get(position).getHxobject().getUsername(), position);
            } else if (data.get(position).getType().equals("2")) {
                zujian.chatBtn.setVisibility(View.GONE);
            }
        } else if (data.get(position).getStatus().equals("3")) {
            zujian.tip.setText("订单已结束");
            zujian.chatBtn.setVisibility(View.GONE);
        } else {
            zujian.chatBtn.setVisibility(View.VISIBLE);
            zujian.tip.setText("未付款");
            zujian.chatBtn.setText("付款");
            payBtnClick(zujian.chatBtn, data.get(position).getId(), data.get(position).getPrice());
        }
        // Passes default_avatar and an 80 by 80 size for the doctor's image.
        ImgUtils.getImageLoader(data.get(position).getToimg(), zujian.imgHead,
                context, R.drawable.default_avatar, 80, 80);
        zujian.name.setText(data.get(position).getToname());
        zujian.section.setText(data.get(position).getToposition());
        zujian.company.setText(data.get(position).getToaddress());
        zujian.price.setText("¥" + data.get(position).getPrice());

        // A new label adapter is built on every bind from the order's tomajor list.
        DoctorLabelAdapter doctorLabelAdapter = new DoctorLabelAdapter(context,
                data.get(position).getTomajor());
        zujian.labelList.setAdapter(doctorLabelAdapter);
        return convertView;
    }

    /**
     * View holder: one per inflated row, stored as that row's tag.
     */
    public final class Zujian {
        public CircleImageView imgHead;
        public HorizontalListView labelList;
        public TextView name;
        public TextView section;
        public TextView company;
        public TextView price;
        public TextView tip;
        public Button commentBtn;
        public Button chatBtn;
        public ImageView chatImg;
        public ImageView mobileImg;
    }


    /**
     * Setting the listener replaces any listener left on a recycled row; payment gets the order id
     * and the price string as shown.
     */
    private void payBtnClick(Button btn, final String orderId, final String price) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.selectPayType(orderId, price);
            }
        });
    }

    /**
     * 诊聊
     */
    private void chatBtnClick(Button btn, final String receiveUser, final int position) {
        // receiveUser is fixed at bind time, while the other extras are read from the list at
        // click time. The sender is the logged-in user's chat username from MainApplication, so
        // its userBean must be loaded before a chat can open.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("type", data.get(position).getType());//聊天类型
                intent.putExtra("status", data.get(position).getStatus());//状态
                // Adding an empty string makes the time a String extra whatever its type.
                intent.putExtra("time", data.get(position).getTime() + "");
                intent.putExtra("sendUser", MainApplication.getInstance().userBean.getHxoject().getUsername());//发送方
                intent.putExtra("receiveUser", receiveUser);//接收方
                intent.putExtra("toimg", data.get(position).getToimg());
                intent.putExtra("toname", data.get(position).getToname());
                intent.putExtra("orderId", data.get(position).getId());
                // The comment flag is sent under the key "score".
                intent.putExtra("score", data.get(position).getComment());
                context.startActivity(intent);
            }
        });
    }
}
