/*
 * Lists the user's shop orders in a pull-to-refresh list and lets each order be opened, paid,
 * cancelled or commented on. startRequestUrl picks a server call by the requestType string and
 * passes initData a success code and ResultNo; the handler then updates orderBeans from baseBean.
 * The adapter gets this fragment and calls goOrder, selectPayType, showComment and cancelOrder,
 * which store the order, product or row in fields before a request or screen starts. For payment,
 * PayTypeActivity returns a pay type, payMoney fetches a charge on a worker thread, and message 1
 * opens the payment screen.
 */
package com.lorrerix.ui.perinfo.myorder;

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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseFragment;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.ShopOrderListAdapter;
import com.lorrerix.bean.AddressBean;
import com.lorrerix.bean.OrderShopBean;
import com.lorrerix.bean.ShopBean;
import com.lorrerix.service.Communication;
import com.lorrerix.ui.PayTypeActivity;
import com.lorrerix.ui.perinfo.OrderPrescriptionActivity;
import com.lorrerix.ui.shopdetails.OrderDetailActivity;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.widget.AutoRefreshListView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

public class ShopOrderFragment extends BaseFragment {
	private String remark;
	/**
	 * Set by whichever of setUserVisibleHint or onActivityCreated starts the first load, so those
	 * two paths fetch the list only once.
	 */
	private boolean IsLoad;
	private View rootView;
	private AutoRefreshListView orderList;
	private String orderId;
	private ShopOrderListAdapter sAdapter;
	private List<OrderShopBean> orderBeans;
	/**
	 * Message codes the handler switches on: result_ok replaces the list contents and
	 * more_result_ok appends a later page. pay_type is the request code for PayTypeActivity.
	 */
	private final int result_ok=2001;
	private final int cancel_ok=2002;
	private final int pay_type=1009;
	private final int more_result_ok=2004;
	/**
	 * Page sent with requests "1" and "4"; it starts at 1, a header pull resets it to 1 and a
	 * footer pull raises it.
	 */
	private int page=1;
	/**
	 * Express price text from each list response; the adapter receives it parsed as a float, the
	 * order screens receive the raw string.
	 */
	private String express;
	private String pingCharge="";
	/**
	 * Index in orderBeans of the order last opened; onActivityResult for request 10000 updates
	 * that entry.
	 */
	private int pos=0;
	/**
	 * Order to pay, kept from selectPayType until payMoney sends it.
	 */
	private String oId;
	private String payType;
	private final int comment_ok=1006;
	private PopupWindow popupWindow;
	private String shopId;
	private int commentPos=0;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Loads only when the fragment is both shown and reported visible, and IsLoad keeps it to
		// a single first load.
		if (isVisible() && isVisibleToUser) {
			if (!IsLoad) {
				Log.i("", "====================================================4444444444444444");
				IsLoad=true;
				findAllView();
				requestType="1";
				startRequestUrl();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is inflated once and reused; if it is still attached to an earlier container it
		// is detached first, since returning a view that already has a parent would make the
		// container's addView throw.
		if (rootView==null) {
			rootView=inflater.inflate(R.layout.myorder_list_fragment, null);
		}
		ViewGroup vp=(ViewGroup) rootView.getParent();
		if(vp!=null){
			vp.removeView(rootView);
		}
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Assigns the inherited handler, which receives initData's success or ResultNo code; every
		// message first ends the list's header and footer refresh state.
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				orderList.onRefreshFinished(true);
				switch (msg.what) {
				case result_ok:
					express=baseBean.getData().getMsgData().getExpress();
					// After the first load the adapter already holds orderBeans, so the list is
					// refilled in place instead of being replaced. A null list (no orders) leaves
					// it empty.
					if (sAdapter!=null&&orderBeans!=null) {
						orderBeans.clear();
						if (baseBean.getData().getMsgData().getShopsList()!=null)
							orderBeans.addAll(baseBean.getData().getMsgData().getShopsList());
						sAdapter.notifyDataSetChanged();
					}else {
						orderBeans=baseBean.getData().getMsgData().getShopsList();
						adapter();
					}
					break;
				// Shared failure code for all four requests; the server's info text is shown, the
				// refresh ends, and a failed next page is asked for again by the next footer pull.
				case ResultNo:
					orderList.onRefreshFinished(true);
					if (requestType.equals("4"))
						page--;
					Toast.makeText(getActivity(), baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
					break;
				case cancel_ok:
					// Removes the order cancelled through cancelOrder, matched by orderId; the
					// loop stops right after the removal so iteration does not continue over the
					// changed list.
					for (OrderShopBean orderShopBean : orderBeans) {
						if (orderShopBean.getId().equals(orderId)) {
							orderBeans.remove(orderShopBean);
							break;
						}
					}
					sAdapter.notifyDataSetChanged();
					break;
			
				case 1:
                    // Reached from payMoney's worker thread through the handler, so the screen
                    // starts on the main thread. The payment screen is named by component inside
                    // this app's package and gets the charge under the Ping++ PaymentActivity
                    // extra key.
                    mProgressDialog.dismiss();
					//支付
					Intent intent = new Intent();
                    String packageName = getActivity().getPackageName();
                    ComponentName componentName = new ComponentName(packageName, packageName+".wxapi.WXPayEntryActivity");
                    intent.setComponent(componentName);
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", pingCharge);
                    startActivityForResult(intent, 1);
					break;
				case comment_ok:
					// Marks the commented product as commented in the local list instead of
					// reloading it, then scrolls back to the row saved in commentPos.
					for (OrderShopBean orderShopBean : orderBeans) {
						if (orderShopBean.getId().equals(orderId)) {
							List<ShopBean> shopBeans=orderShopBean.getContent();
							for (ShopBean shopBean : shopBeans) {
								if (shopBean.getId().equals(shopId)) {
									shopBean.setIscom("1");
									break;
								}
							}
							break;
						}
					}
					
					sAdapter.notifyDataSetChanged();
					orderList.setSelection(commentPos);
					break;
				// Footer-pull result: the next page's orders are appended to the existing list and
				// express is refreshed from the same response.
				case more_result_ok:
					express=baseBean.getData().getMsgData().getExpress();
					if (baseBean.getData().getMsgData().getShopsList()!=null)
						orderBeans.addAll(baseBean.getData().getMsgData().getShopsList());
					sAdapter.notifyDataSetChanged();
					break;
				}
			}
			
		};
		// When MyOrderActivity.IsShop is set the first load starts here without waiting for a
		// visibility hint; IsLoad then keeps setUserVisibleHint from loading again.
		if (MyOrderActivity.IsShop) {
			Log.i("", "====================================================33333333333333333333");
			IsLoad=true;
			findAllView();
			requestType="1";
			startRequestUrl();
		}
	}
	private void findAllView() {
		// Enabling both header and footer is what lets toHeadRefresh and toFooterRefresh below
		// fire.
		orderList=(AutoRefreshListView) rootView.findViewById(R.id.orderList);
		orderList.setIsHeadVisible(true);
		orderList.setIsFooterVisible(true);
	}
	private void adapter() {
		// The adapter gets the express price as a float, e.g. "10" becomes 10.0f.
		sAdapter=new ShopOrderListAdapter(this,getActivity(), orderBeans,Float.valueOf(express));
		orderList.setAdapter(sAdapter);
		orderList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
			
			@Override
			public void toHeadRefresh() {
				// Header pull reloads from page 1; the result_ok case then refills the list in
				// place.
				page=1;
				requestType="1";
				startRequestUrl();
			}
			
			@Override
			public void toFooterRefresh() {
				// Footer pull asks for the next page, e.g. page 2 after the first load, and
				// request "4" appends it through more_result_ok.
				page+=1;
				requestType="4";
				startRequestUrl();
			}
		});
		orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of orderBeans, so position 1 opens orderBeans index
				// 0.
				pos=position-1;
				goOrder(pos,orderBeans.get(position-1).getType());
			}
		});
	}
	//进入订单
	public void goOrder(int position,String type){
		pos=position;
		// Type "3" opens OrderDetailActivity and every other type opens OrderPrescriptionActivity;
		// both get the serialized order and the express price, and both use request code 10000 so
		// onActivityResult can update entry pos.
		if (type.equals("3")) {
			Bundle bundle=new Bundle();
			bundle.putSerializable("orderShopBean", orderBeans.get(position));
			Intent intent=new Intent(getActivity(), OrderDetailActivity.class);
			intent.putExtras(bundle);
			intent.putExtra("expressPrice", express);
			this.startActivityForResult(intent,10000);
		}else {
			Bundle bundle=new Bundle();
			bundle.putSerializable("orderShopBean", orderBeans.get(position));
			Intent intent=new Intent(getActivity(), OrderPrescriptionActivity.class);
			intent.putExtras(bundle);
			intent.putExtra("expressPrice", express);
			this.startActivityForResult(intent,10000);
		}
	}
	//选择支付方式
	public void selectPayType(String orderId){
		oId=orderId;
		Intent intent=new Intent(getActivity(), PayTypeActivity.class);
		this.startActivityForResult(intent, pay_type);
	}
	//评价
	public void showComment(String orderId,String shopId,int pos){
		// commentPos, orderId and shopId are read later by request "3" and the comment_ok handler.
		commentPos=pos;
		this.orderId=orderId;
		this.shopId=shopId;
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(
				Activity.LAYOUT_INFLATER_SERVICE);
		View popupWindowView = layoutInflater.inflate(R.layout.comment_shop_item, null);
		Button summitBtn=(Button) popupWindowView.findViewById(R.id.summitBtn);
		final EditText content=(EditText) popupWindowView.findViewById(R.id.content);
		summitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty text keeps the popup open with a tip; otherwise the text is kept in remark
				// and sent as request "3".
				if (content.getText().toString().equals("")) {
					CustomUtils.showTipShort(getActivity(), "亲！说两句呗");
				}else {
					popupWindow.dismiss();
					remark=content.getText().toString();
					requestType="3";
					startRequestUrl();
				}
				
			}
		});
		// The popup fills the screen and is focusable so the EditText can take input;
		// SOFT_INPUT_ADJUST_RESIZE resizes it when the keyboard opens.
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        popupWindow.showAtLocation(summitBtn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	//支付
	public void payMoney(){
		// The charge request runs on a new thread because showResultWithOkHttpPost returns its
		// result synchronously; the progress dialog stays up until case 1 or the catch dismisses
		// it.
		showTipMsg("支付中。。。");
		new Thread(new Runnable(){

				@Override
				public void run() {
					try {
		  			FormEncodingBuilder builder = new FormEncodingBuilder();
		  			builder.add("uid", MainApplication.getInstance().userBean.getId());
					builder.add("token", MainApplication.getInstance().userBean.getUser_token());
		  			builder.add("orderid", oId);
		  			builder.add("type", payType);
		  			// Runs off the main thread. pingCharge is written before message 1 is sent, so
		  			// the handler sees the charge when it starts the payment screen.
		  			pingCharge=Communication.showResultWithOkHttpPost(CommunUtils.connectUrl+"m=Api&c=pay&a=pay", builder);
		  			
			  			Log.i("","======="+pingCharge);
		  			handler.sendEmptyMessage(1);
					} catch (Exception e) {
						mProgressDialog.dismiss();
						CustomUtils.showTipShort(getActivity(), "付款失败");
					}
					}
				}).start();
	}
	
	
	//取消
	public void cancelOrder(String orderId){
		// orderId is read by request "2" and by the cancel_ok case to find the row to remove.
		this.orderId=orderId;
		requestType="2";
		startRequestUrl();
	}
	
	
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		// Every request sends the user's id and token from MainApplication; "1" and "4" hit the
		// same orderlist endpoint and differ only in their success code, which tells the handler
		// whether to replace or append.
		switch (requestType) {
		case "1"://列表
			showTipMsg("数据加载中。。。。");
			FormEncodingBuilder builder=new FormEncodingBuilder();
			builder.add("uid", MainApplication.getInstance().userBean.getId());
			builder.add("token", MainApplication.getInstance().userBean.getUser_token());
			builder.add("page", page+"");
			initData(CommunUtils.connectUrl+"m=api&c=person&a=orderlist", builder, result_ok, ResultNo);
			break;
		case "2"://取消
			showTipMsg("取消中");
			FormEncodingBuilder builder2=new FormEncodingBuilder();
			builder2.add("uid", MainApplication.getInstance().userBean.getId());
			builder2.add("token", MainApplication.getInstance().userBean.getUser_token());
			builder2.add("orderid", orderId);
			initData(CommunUtils.connectUrl+"m=api&c=person&a=stoporder", builder2, cancel_ok, ResultNo);
			break;
		case "3"://评价
			showTipMsg("评价中。。。");
			FormEncodingBuilder builder3=new FormEncodingBuilder();
			builder3.add("uid", MainApplication.getInstance().userBean.getId());
			builder3.add("token", MainApplication.getInstance().userBean.getUser_token());
			builder3.add("prid", shopId);
			builder3.add("orderid", orderId);
			builder3.add("context", remark);
			initData(CommunUtils.connectUrl+"m=Api&c=person&a=prcom", builder3, comment_ok, ResultNo);
			break;
		case "4"://加载更多
			// No progress dialog is shown for a footer load, unlike the other three requests.
			FormEncodingBuilder builder4=new FormEncodingBuilder();
			builder4.add("uid", MainApplication.getInstance().userBean.getId());
			builder4.add("token", MainApplication.getInstance().userBean.getUser_token());
			builder4.add("page", page+"");
			initData(CommunUtils.connectUrl+"m=api&c=person&a=orderlist", builder4, more_result_ok, ResultNo);
			break;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("","==============================11111111111111");
		switch (requestCode) {
		case pay_type://支付方式
			// On RESULT_OK the chosen type is read from the "payType" extra and payment starts for
			// oId.
			if (Activity.RESULT_OK==resultCode) {
				payType=data.getStringExtra("payType");
				payMoney();
			}
			break;
		case 10000:
			// RESULT_OK from the order screen marks the opened order with status "1"; any other
			// result that carries data gives that order the returned AddressBean as its express
			// object.
			if(Activity.RESULT_OK==resultCode){
				orderBeans.get(pos).setStatus("1");
				sAdapter.notifyDataSetChanged();
			}else {
				if (data!=null) {
						AddressBean addressBean=(AddressBean) data.getSerializableExtra("addressBean");
						orderBeans.get(pos).setExpressObject(addressBean);
						sAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}
}
