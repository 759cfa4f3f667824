/*
 * Shows the user's consultation orders in a pull-to-refresh list and handles paging, commenting,
 * cancelling and paying for them. Each action sets requestType and calls startRequestUrl, which
 * sends the request through the inherited initData along with two message ids: one for success and
 * ResultNo for failure. The handler then updates orderBeans in place and notifies the adapter.
 * Payment first opens PayTypeActivity: a "local" choice posts to the local pay endpoint, while any
 * other type fetches a charge string on a worker thread and opens a payment activity whose result
 * comes back with request code 1. orderId holds the order of the latest per-order action, and the
 * handler uses it to find the bean to update.
 */
package com.lorrerix.ui.perinfo.myorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseFragment;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.HXDemo.ui.ChatActivity;
import com.lorrerix.adapter.OrderListAdapter;
import com.lorrerix.bean.OrderBean;
import com.lorrerix.service.Communication;
import com.lorrerix.ui.PayTypeActivity;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.widget.AutoRefreshListView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

/**
 * Relies on handler, requestType, baseBean, mProgressDialog, ResultNo, showTipMsg and initData
 * from BaseFragment; requestType is the single switch that chooses which request startRequestUrl
 * sends.
 */
public class ConsultationOrderFragment extends BaseFragment {

	private View rootView;
	private AutoRefreshListView orderList;// 我的订单
	private List<OrderBean> orderBeans;// 订单集合
	private OrderListAdapter orderAdapter;// 我的订单adapter
	private PopupWindow popupWindow;// 点评
	/**
	 * Message ids for the handler's switch; they must stay distinct from each other, from ResultNo
	 * and from the 1 and -1 sent by payMoney, or the switch cannot tell the replies apart.
	 */
	private final int result_ok = 1000;
	private final int more_result_ok = 1002;
	private final int cancel_ok = 1009;
	/**
	 * One-based page number sent with each list request; a head refresh resets it to 1, a footer
	 * refresh raises it before sending, and a failed footer request lowers it back.
	 */
	private int page = 1;
	/**
	 * Orders asked for per page, sent as the limit parameter.
	 */
	private int limit = 5;
	/**
	 * Ensures the first list load runs once, whether it starts in onActivityCreated or in
	 * setUserVisibleHint.
	 */
	private boolean IsLoad;
	/**
	 * Charge string returned by the pay endpoint; the worker thread writes it before sending
	 * message 1, and the handler then passes it to the payment activity.
	 */
	private String pingCharge = "";
	/**
	 * Pay type chosen in PayTypeActivity; "local" selects the balance request, and any other value
	 * goes through payMoney.
	 */
	private String payType;
	private final int comment_ok = 1003;
	private String remark;
	/**
	 * Request code for PayTypeActivity, read in onActivityResult rather than by the handler;
	 * balance_ok is the success id of the balance payment request.
	 */
	private final int pay_type = 1006;
	private final int balance_ok = 1007;
	private String orderId;// 订单Id
	/**
	 * Score sent with a comment: "100", "95" or "90", depending on the option tapped in the popup.
	 */
	private String scoreTemp = "";

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		// isVisible() is true only once the view exists, so initView can find the list; IsLoad
		// then limits this to one load per fragment instance.
		if (isVisible() && isVisibleToUser) {
			if (!IsLoad) {
				Log.i("", "====================================================11111111111111111");
				IsLoad = true;
				page = 1;
				limit = 5;
				initView();
				requestType = "1";
				startRequestUrl();
			}
		}

		super.setUserVisibleHint(isVisibleToUser);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept and reused; it is detached from any old parent because a view
		// that already has a parent cannot be added to a new one.
		if (rootView == null) {
			rootView = inflater
					.inflate(R.layout.myorder_list_fragment, null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Created here, on the main thread, so that replies posted from worker threads touch the
		// list and views on the main thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {



				// Sent by payMoney when fetching the charge throws.
				case -1: {
					mProgressDialog.dismiss();
					CustomUtils.showTipShort(getActivity(), "付款失败");
					break;
				}
				// Opens the app's own WXPayEntryActivity with the charge; its result arrives in
				// onActivityResult under request code 1.
				case 1: {
					mProgressDialog.dismiss();

					Intent intent = new Intent();
					String packageName = getActivity().getPackageName();
					ComponentName componentName = new ComponentName(
							packageName, packageName + ".wxapi.WXPayEntryActivity");
					intent.setComponent(componentName);
					intent.putExtra(
							"com.pingplusplus.android.PaymentActivity.CHARGE",
							pingCharge);
					ConsultationOrderFragment.this.startActivityForResult(intent, 1);
					break;
				}


				// Stores the chosen score on the commented order so the adapter can show it, then
				// closes the popup created in showComment.
				case comment_ok: {

					for (OrderBean orderBean : orderBeans) {
						if (orderBean.getId().equals(orderId)) {
							orderBean.setComment(scoreTemp);
						}
					}

					orderAdapter.notifyDataSetChanged();

					CustomUtils.showTipShort(getActivity(), "感谢你的建议");

					popupWindow.dismiss();
					break;
				}

				// Balance payment succeeded: marks the order with status "2" and opens the chat
				// for it with the same extras as a successful charge payment in onActivityResult.
				case balance_ok: {

					OrderBean orderBeanTemp = null;
					for (OrderBean orderBean : orderBeans) {
						if (orderBean.getId().equals(orderId)) {
							orderBeanTemp = orderBean;
							orderBean.setStatus("2");
						}
					}
					orderAdapter.notifyDataSetChanged();
					if (orderBeanTemp != null) {
						Intent intent = new Intent(getActivity(),
								ChatActivity.class);
						intent.putExtra("type", orderBeanTemp.getType());
						intent.putExtra("status", orderBeanTemp.getStatus());
						intent.putExtra("time", orderBeanTemp.getTime()+"");
						intent.putExtra("sendUser", MainApplication
								.getInstance().userBean.getHxoject()
								.getUsername());
						intent.putExtra("receiveUser", orderBeanTemp
								.getHxobject().getUsername());
						intent.putExtra("toimg", orderBeanTemp.getToimg());
						intent.putExtra("toname", orderBeanTemp.getToname());
						intent.putExtra("orderId", orderBeanTemp.getId());
						intent.putExtra("score", orderBeanTemp.getComment());
						startActivityForResult(intent, 500);
					}
					break;
				}
				
				case result_ok: {
					orderList.onRefreshFinished(true);
					//获取订单接口
					// Refill the existing list in place so the adapter keeps its reference; the
					// first load instead takes the server list and builds the adapter and refresh
					// listener. A null list (no orders) leaves the list empty.
					if (orderAdapter != null && orderBeans != null) {
						orderBeans.clear();
						if (baseBean.getData().getMsgData().getOrderList() != null)
							orderBeans.addAll(baseBean.getData().getMsgData()
									.getOrderList());

						orderAdapter.notifyDataSetChanged();

					} else {
						orderBeans = baseBean.getData().getMsgData()
								.getOrderList();

						adapterOrder();
					}

					break;
				}
				case more_result_ok: {
					orderList.onRefreshFinished(true);

					// Footer paging appends the next page to what is shown; a null list (no more
					// orders) adds nothing.
					if (baseBean.getData().getMsgData().getOrderList() != null)
						orderBeans.addAll(baseBean.getData().getMsgData()
								.getOrderList());

					orderAdapter.notifyDataSetChanged();

					break;
				}
				
				// Shared failure id for every request here; shows the server's info text and stops
				// the refresh indicator, so the list can be pulled or paged again.
				case ResultNo:
					orderList.onRefreshFinished(true);
					// A failed next page is asked for again by the next footer pull.
					if (requestType.equals("2"))
						page--;
					CustomUtils.showTipShort(getActivity(), baseBean.getData()
							.getInfo());
					break;
					
				// Only the first matching order is removed; the break also leaves the for-each
				// loop at once, since removing from the list and then iterating further would
				// throw ConcurrentModificationException.
				case cancel_ok: { // 取消订单
					if (orderBeans != null) {
						for (OrderBean orderBean : orderBeans) {
							if (orderBean.getId().equals(orderId)) {
								orderBeans.remove(orderBean);
								break;
							}
						}
						orderAdapter.notifyDataSetChanged();
					}
					break;
				}

				default:
					break;
				}
			}

		};

		// When MyOrderActivity.IsShop is false the list loads as soon as the activity is created;
		// otherwise the load waits for setUserVisibleHint. Both paths set IsLoad.
		if (!MyOrderActivity.IsShop) {
			Log.i("", "====================================================2222222222222222222");
			IsLoad = true;
			page = 1;
			limit = 5;
			initView();
			requestType = "1";
			startRequestUrl();
		}

	}

	/**
	 * 初始化
	 */
	private void initView() {

		// Needs rootView, so it must run after onCreateView. Enabling both header and footer lets
		// pull-down and load-more reach the listener set in adapterOrder.
		orderList = (AutoRefreshListView) rootView.findViewById(R.id.orderList);

		orderList.setIsHeadVisible(true);
		orderList.setIsFooterVisible(true);

	}

	/**
	 * 初始化Adapter
	 */
	private void adapterOrder() {

		// The adapter gets this fragment and the same orderBeans list object, so the in-place
		// clears, adds and removals in the handler show up after notifyDataSetChanged. Runs on the
		// first successful load, which also installs the refresh listener.
		orderAdapter = new OrderListAdapter(ConsultationOrderFragment.this, getActivity(),
				orderBeans);
		orderList.setAdapter(orderAdapter);
		orderList
				.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
					@Override
					public void toHeadRefresh() {
						// Head refresh uses request "1", which replaces the whole list with page 1.
						page = 1;
						requestType = "1";
						startRequestUrl();

					}

					@Override
					public void toFooterRefresh() {
						// Footer refresh asks for the next page and appends it; for example, after
						// page 1 it sends page=2&limit=5, and a failure sets page back to 1.
						page++;
						requestType = "2";
						startRequestUrl();
					}
				});
	}

	/**
	 * 选择支付方式
	 * 
	 * @param orderId
	 * @param price
	 */
	public void selectPayType(String orderId, String price) {

		// Keeps the order for the payment step that follows PayTypeActivity's result; price is
		// passed on as the "money" extra.
		this.orderId = orderId;

		Intent intent = new Intent(getActivity(), PayTypeActivity.class);
		intent.putExtra("money", price);
		startActivityForResult(intent, pay_type);
	}

	/**
	 * 支付
	 */
	public void payMoney() {

		// The progress dialog shown here is dismissed by handler case 1 or -1.
		showTipMsg("支付中。。。");

		// The network call runs off the main thread; the handler carries the outcome back to it.
		new Thread(new Runnable() {
			public void run() {

				try {
					FormEncodingBuilder builder = new FormEncodingBuilder();
					builder.add("uid", MainApplication.getInstance().userBean
							.getId());
					builder.add("token", MainApplication.getInstance().userBean
							.getUser_token());
					builder.add("orderid", orderId);
					builder.add("type", payType);

					// Any exception from building or sending the request sends -1 instead of 1.
					pingCharge = Communication
							.showResultWithOkHttpPost(CommunUtils.connectUrl
									+ "m=Api&c=pay&a=pay", builder);

					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					handler.sendEmptyMessage(-1);
				}

			}
		}).start();
	}

	/**
	 * 显示点评
	 */
	@SuppressLint("NewApi")
	public void showComment(String orderId) {

		// Resets the score to "100", the value the first option sets, so each popup starts from
		// the same choice.
		this.orderId = orderId;
		scoreTemp = "100";

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		View popupWindowView = inflater.inflate(R.layout.order_comment, null);

		Button summitBtn = (Button) popupWindowView.findViewById(R.id.summitBtn);

		final ImageView sm_fcmy = (ImageView) popupWindowView
				.findViewById(R.id.sm_fcmy);

		final TextView tv_fcmy = (TextView) popupWindowView
				.findViewById(R.id.tv_fcmy);

		final ImageView sm_my = (ImageView) popupWindowView
				.findViewById(R.id.sm_my);

		final TextView tv_my = (TextView) popupWindowView
				.findViewById(R.id.tv_my);

		final ImageView sm_bmy = (ImageView) popupWindowView
				.findViewById(R.id.sm_bmy);

		final TextView tv_bmy = (TextView) popupWindowView
				.findViewById(R.id.tv_bmy);

		final EditText content = (EditText) popupWindowView
				.findViewById(R.id.content);

		summitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty remark only shows a tip; otherwise request "3" posts the remark along
				// with scoreTemp.
				if (content.getText().toString().equals(""))
					CustomUtils.showTipShort(getActivity(), "亲！说两句呗");
				else {
					remark = content.getText().toString();
					requestType = "3";
					startRequestUrl();

				}

			}
		});

		sm_fcmy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each of the three options sets its score, highlights its own icon and text, and
				// greys out the other two, so exactly one option looks selected.
				scoreTemp = "100";

				sm_fcmy.setBackgroundResource(R.drawable.sm5);
				tv_fcmy.setTextColor(getActivity().getResources().getColor(
						R.color.RGB255_102_51));

				sm_my.setBackgroundResource(R.drawable.sm4);
				tv_my.setTextColor(getActivity().getResources().getColor(
						R.color.RGB136_136_136));

				sm_bmy.setBackgroundResource(R.drawable.sm2);
				tv_bmy.setTextColor(getActivity().getResources().getColor(
						R.color.RGB136_136_136));

			}
		});

		sm_my.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				scoreTemp = "95";

				sm_fcmy.setBackgroundResource(R.drawable.sm6);
				tv_fcmy.setTextColor(getActivity().getResources().getColor(
						R.color.RGB136_136_136));

				sm_my.setBackgroundResource(R.drawable.sm3);
				tv_my.setTextColor(getActivity().getResources().getColor(
						R.color.RGB255_102_51));

				sm_bmy.setBackgroundResource(R.drawable.sm2);
				tv_bmy.setTextColor(getActivity().getResources().getColor(
						R.color.RGB136_136_136));

			}
		});

		sm_bmy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				scoreTemp = "90";

				sm_fcmy.setBackgroundResource(R.drawable.sm6);
				tv_fcmy.setTextColor(getActivity().getResources().getColor(
						R.color.RGB136_136_136));

				sm_my.setBackgroundResource(R.drawable.sm4);
				tv_my.setTextColor(getActivity().getResources().getColor(
						R.color.RGB136_136_136));

				sm_bmy.setBackgroundResource(R.drawable.sm1);
				tv_bmy.setTextColor(getActivity().getResources().getColor(
						R.color.RGB255_102_51));

			}
		});

		// Full-screen popup with focus, so the EditText can take input.
		popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);

		// A background drawable lets the popup be dismissed by touching outside it or by pressing
		// back.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置PopupWindow可获得焦点
		popupWindow.setFocusable(true);

		// Resizes the popup when the soft keyboard opens so the input field stays in view.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		popupWindow.setAnimationStyle(R.style.popupAnimation);

		// sm_bmy only supplies the window to attach to; the popup is placed at the bottom centre
		// of that window.
		popupWindow.showAtLocation(sm_bmy, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	
	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.i("", "===================================================================hhhhhhhhhhhhhhh");
		
		switch (requestCode) {
		

		// Result of the payment activity started by handler case 1; its "pay_result" extra decides
		// between opening the chat and showing a failure toast.
		case 1: {
			
			if (resultCode == Activity.RESULT_OK) {
				
				
				String result = data.getExtras().getString("pay_result");
				/* 处理返回值
				 * "success" - payment succeed
				 * "fail"    - payment failed
				 * "cancel"  - user canceld
				 * "invalid" - payment plugin not installed
				 */
				
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
				
				// Same steps as handler case balance_ok: status "2" marks the paid order, then the
				// chat for it opens.
				if (result.equals("success")) {
					OrderBean orderBeanTemp = null;
					for (OrderBean orderBean : orderBeans) {
						if (orderBean.getId().equals(orderId)) {
							orderBeanTemp = orderBean;
							orderBean.setStatus("2");
						}
					}
					orderAdapter.notifyDataSetChanged();
					if (orderBeanTemp != null) {
						Intent intent = new Intent(getActivity(),
								ChatActivity.class);
						intent.putExtra("type", orderBeanTemp.getType());
						intent.putExtra("status", orderBeanTemp.getStatus());
						intent.putExtra("time", orderBeanTemp.getTime()+"");
						intent.putExtra("sendUser", MainApplication
								.getInstance().userBean.getHxoject()
								.getUsername());
						intent.putExtra("receiveUser", orderBeanTemp
								.getHxobject().getUsername());
						intent.putExtra("toimg", orderBeanTemp.getToimg());
						intent.putExtra("toname", orderBeanTemp.getToname());
						intent.putExtra("orderId", orderBeanTemp.getId());
						intent.putExtra("score", orderBeanTemp.getComment());
						startActivityForResult(intent, 500);
					}
					
				} else {
					Toast.makeText(getActivity(), "支付失败!", Toast.LENGTH_SHORT)
					.show();
				}

				
				
				} 
				
				
			break;
		}
		
		// Back from PayTypeActivity: "local" sends balance request "4", any other type fetches a
		// charge through payMoney, and both act on the orderId kept by selectPayType.
		case pay_type: {
			
			if (resultCode == Activity.RESULT_OK) {
			
				
				payType = data.getStringExtra("payType");

			
				if (payType.equals("local")) {
					requestType = "4";
					startRequestUrl();
				} else {
				
					payMoney();
				
				}

			}
			break;
		}


		default:
			break;
		}
	}
	
	/**
	 * 取消订单
	 * @param orderId
	 */
	public void cancelOrder(String orderId) {

		// On success, handler case cancel_ok removes this order from the list.
		this.orderId = orderId;

		requestType = "5";
		startRequestUrl();
	}
	
	
	@Override
	public void startRequestUrl() {

		super.startRequestUrl();

		// Each case sends one request and names the message the handler receives on success, with
		// ResultNo on failure.
		switch (requestType) {
		// Requests "1" and "2" use the same URL; only the success id differs, with result_ok
		// replacing the list and more_result_ok appending to it.
		case "1":
			showTipMsg("刷新数据.....");
			initData(CommunUtils.connectUrl + "m=api&c=Index&a=getorder" + "&id="
					+ MainApplication.getInstance().userBean.getId() + "&page="+page+"&limit="+limit, result_ok,
					ResultNo);
			break;
		case "2":
			
			initData(CommunUtils.connectUrl
					+ "m=api&c=Index&a=getorder" + "&id="
					+ MainApplication.getInstance().userBean.getId() + "&page="+page+"&limit="+limit,
					more_result_ok, ResultNo);
			break;
			
		// Posts the comment for orderId with the remark and score set in showComment's popup.
		case "3": {
			showTipMsg("评价中。。。");

			FormEncodingBuilder builder = new FormEncodingBuilder();
			builder.add("id", orderId);
			builder.add("uid", MainApplication.getInstance().userBean.getId());
			builder.add("remarks", remark);
			builder.add("token", MainApplication.getInstance().userBean.getUser_token());
			builder.add("score", scoreTemp);

			initData(CommunUtils.connectUrl
					+ "m=api&c=person&a=comment", builder,
					comment_ok, ResultNo);

			break;
		}
		// Balance payment for the order chosen in selectPayType; on success the handler marks the
		// order paid and opens the chat.
		case "4":
			
			FormEncodingBuilder builder = new FormEncodingBuilder();
			builder.add("uid", MainApplication.getInstance().userBean
					.getId());
			builder.add("token", MainApplication.getInstance().userBean
					.getUser_token());
			builder.add("orderid", orderId);

			initData(
					CommunUtils.connectUrl + "m=Api&c=pay&a=local",
					builder, balance_ok, ResultNo);
			break;
			
			// Cancels orderId on the server; the handler removes the order from the list only
			// after this succeeds.
			case "5":
				showTipMsg("取消中");
				
				FormEncodingBuilder builder2 = new FormEncodingBuilder();
				builder2.add("uid", MainApplication.getInstance().userBean
						.getId());
				builder2.add("token", MainApplication.getInstance().userBean
						.getUser_token());
				builder2.add("orderid", orderId);

				initData(
						CommunUtils.connectUrl
								+ "m=api&c=person&a=stoporder", builder2, cancel_ok, ResultNo);
				
				break;


		default:
			break;
		}
	}

}
