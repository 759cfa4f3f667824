/*
 * Shows the signed-in user's orders in a pull-to-refresh list that loads from the getorder API a
 * page at a time, and starts payment for an order. onCreate installs a handler for the request
 * outcome codes and asks for the first page with requestType "1". A head refresh sets page back to
 * 1 and replaces the list contents. A footer refresh increases page and appends the results under
 * requestType "2". payMoney fetches a charge on a worker thread, and the handler hands it to the
 * WXPayEntryActivity component; a "success" result comes back through onActivityResult and reloads
 * from page 1. The fields page, requestType, orderBeans and pingCharge are shared by these paths.
 */
package com.lorrerix.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.OrderListAdapter;
import com.lorrerix.bean.OrderBean;
import com.lorrerix.service.Communication;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.widget.AutoRefreshListView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

/**
 * 订单列表
 * 
 */
public class OrderListActivity extends BaseActivity {
	private AutoRefreshListView messageList;// 消息列表
	/**
	 * The two success codes tell the handler whether to replace the list (first page) or append to
	 * it (later page); they have to differ from each other, from ResultNo and from the payment
	 * codes 1 and -1, because a switch with duplicate case constants does not compile.
	 */
	private final int result_ok = 1000;
	private final int more_result_ok = 1002;
	private List<OrderBean> orderBeans;
	private OrderListAdapter orderAdapter;
	private boolean IsLoad;
	private View rootView;

	/**
	 * page is sent unchanged in the query string; footer loads raise it by one and a failed footer
	 * load lowers it again, so it tracks the last page actually shown.
	 */
	private int page = 1;
	private int limit = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list_activity);
		page = 1;
		limit = 5;
		// The handler is assigned before startRequestUrl runs, so the first response already has a
		// receiver.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// ResultNo is the failure code for both requests. It closes the refresh indicator,
				// gives back the page a failed footer load asked for, shows the empty view only when
				// no order is shown, and the server's info text.
				case ResultNo:
					messageList.onRefreshFinished(true);
					if (requestType.equals("2"))
						page--;
					if (orderBeans == null || orderBeans.isEmpty())
						showErrorNull("您暂无任何订单");
					CustomUtils.showTipShort(OrderListActivity.this,
							baseBean.getData().getInfo());
					break;
				// The empty view depends only on the page just received. The first response adopts
				// the server's list object and builds the adapter; later responses copy into that
				// same list, so the adapter keeps its reference and notifyDataSetChanged redraws
				// it.
				case result_ok:
					messageList.onRefreshFinished(true);
					if (baseBean.getData().getMsgData().getOrderList() != null
							&& baseBean.getData().getMsgData().getOrderList()
									.size() >= 1) {
						hideErrorNull();
					} else {
						showErrorNull("您暂无任何订单");
					}
					if (orderAdapter == null || orderBeans == null) {
						orderBeans = baseBean.getData().getMsgData()
								.getOrderList();
						adapterOrder();
					} else {
						orderBeans.clear();
						orderBeans.addAll(baseBean.getData().getMsgData()
								.getOrderList());
						orderAdapter.notifyDataSetChanged();
					}
					
					break;
				case more_result_ok:
					messageList.onRefreshFinished(true);
					// New rows go after the existing ones, so page 2 follows page 1 in the list.
					orderBeans.addAll(baseBean.getData().getMsgData().getOrderList());
					orderAdapter.notifyDataSetChanged();
					break;
				// Sent by payMoney's thread once the charge has arrived. The component name is the
				// app package plus ".wxapi.WXPayEntryActivity", and request code 1 is the one
				// onActivityResult matches.
				case 1:
					mProgressDialog.dismiss();
					Intent intent = new Intent();
					String packageName = getPackageName();
					ComponentName componentName = new ComponentName(
							packageName, packageName
									+ ".wxapi.WXPayEntryActivity");
					intent.setComponent(componentName);
					intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", pingCharge);
					startActivityForResult(intent, 1);
					break;
				// Sent from payMoney's catch block when the charge request throws.
				case -1:
					mProgressDialog.dismiss();
					CustomUtils.showTipShort(OrderListActivity.this, "付款失败");
					break;
				default:
					break;
				}
			}
		};
		findAllView();
		// "1" selects the first-page path in startRequestUrl, so the result lands in the replace
		// branch.
		requestType = "1";
		startRequestUrl();
	}

	private void findAllView() {
		setTitle("订单列表");
		messageList = (AutoRefreshListView) findViewById(R.id.messageList);
		// Showing both the header and the footer turns on both refresh gestures handled in
		// adapterOrder.
		messageList.setIsHeadVisible(true);
		messageList.setIsFooterVisible(true);
	}

	/** 绑定适配器 */
	private void adapterOrder() {
		// No ConsultationOrderFragment is here: the rows show, but their cancel, comment and pay
		// buttons need one.
		orderAdapter = new OrderListAdapter(null, this, orderBeans);
		messageList.setAdapter(orderAdapter);
		// 刷新数据
		messageList
				.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
					@Override
					public void toHeadRefresh() {
						// Going back to page 1 means a later footer load continues from page 2.
						page = 1;
						requestType = "1";
						startRequestUrl();
					}

					@Override
					public void toFooterRefresh() {
						// page is raised before the request. For example, page 2 asks for page 3,
						// and if that fails the ResultNo branch sets it back to 2.
						page = page + 1;
						requestType = "2";
						startRequestUrl();
					}
				});
	}

	/**
	 * The network call runs off the main thread, and the charge is handed to the UI thread through
	 * message 1, a failure through message -1. The payment type is always "wx" here.
	 */
	public void payMoney(final String orderId) {
		showTipMsg("支付中。。。");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					FormEncodingBuilder builder = new FormEncodingBuilder();
					builder.add("uid", MainApplication.getInstance().userBean
							.getId());
					builder.add("token",
							MainApplication.getInstance().userBean
									.getUser_token());
					builder.add("orderid", orderId);
					builder.add("type", "wx");
					pingCharge = Communication.showResultWithOkHttpPost(
							CommunUtils.connectUrl + "m=Api&c=pay&a=pay",
							builder);
					Log.i("", "=======" + pingCharge);
					handler.sendEmptyMessage(1);

				} catch (Exception e) {
					handler.sendEmptyMessage(-1);
				}

			}
		}).start();
	}

	/** 支付后返回的结果 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK is handled. A "success" result reloads the list from
		// page 1. Any other result only shows a toast.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			String result = data.getExtras().getString("pay_result");
			data.getExtras().getString("error_msg"); // 错误信息
			data.getExtras().getString("extra_msg"); // 附加信息
			if (result.equals("success")) {
				page = 1;
				requestType = "1";
				startRequestUrl();
			} else {
				Toast.makeText(this, "支付失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/** ping++ */
	private String pingCharge = "";

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		// Both cases build the same GET URL with id, page and limit. For page 2, limit 5 it ends
		// in "&page=2&limit=5". Only "1" shows a progress tip and routes to result_ok; "2" routes
		// to more_result_ok.
		switch (requestType) {
		case "1":
			showTipMsg("刷新数据.....");
			initData(CommunUtils.connectUrl + "m=api&c=Index&a=getorder"
					+ "&id=" + MainApplication.getInstance().userBean.getId()
					+ "&page=" + page + "&limit=" + limit, result_ok, ResultNo);
			break;
		case "2":
			initData(CommunUtils.connectUrl + "m=api&c=Index&a=getorder"
					+ "&id=" + MainApplication.getInstance().userBean.getId()
					+ "&page=" + page + "&limit=" + limit, more_result_ok, ResultNo);
			break;
		default:
			break;
		}
	}

}
