/*
 * Shows an order confirmation screen for cart items passed in the launching intent. Request "1"
 * posts those items to the payorder endpoint, and on get_ok the handler stores the returned
 * address, order fields and product list, then fills the views. Tapping pay sends request "3"
 * through initData when payType is "local", or otherwise request "2" on a worker thread, whose
 * charge string is handed to WXPayEntryActivity. Address, pay-type, coupon, login and payment
 * screens report back through onActivityResult, which updates the shared address, payType and
 * couponBean fields that later pay requests read.
 */
package com.lorrerix.ui.shopdetails;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.PlaceOrderAdapter;
import com.lorrerix.bean.AddressBean;
import com.lorrerix.bean.CartBean;
import com.lorrerix.bean.CouponBean;
import com.lorrerix.bean.PlaceOrderBean;
import com.lorrerix.service.Communication;
import com.lorrerix.ui.LoginActivity;
import com.lorrerix.ui.PayTypeActivity;
import com.lorrerix.ui.perinfo.DiscountActivity;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.widget.ListViewForScrollView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @desc  订单确认界面
 */
public class OrderConfirmUI extends BaseActivity {
	private ListViewForScrollView goods_list ;
	// 支付成功
	private final int pay_ok = 1006;
	private final int get_ok=1001;//获取数据
	private final int submit_ok=1002;//提交数据
	private final int set_ok=1003;
	private final int add_address_ok=1005;
	private final int pay_type=1004;
	
	// 支付成功页返回
	private final int pay_succ = 1008 ;
	//物流方式、物流费用、合计、实付款
	private TextView 
	express,express_time,express_price,pay_now,
	use_discount,pay_way,
	total_price,yunfei,orderNo,
	con_name,con_phone,con_address;
	private EditText leave_message ;
	/**
	 * Stays null until get_ok arrives; doClick treats a non-empty list as proof that the order
	 * data has loaded.
	 */
	private List<PlaceOrderBean> podrders = null ;
	/**
	 * Filled from the get_ok response, except payType, which starts as "wx" and is changed by the
	 * pay-type screen, and charge, which the pay worker thread writes and handler case 1 reads.
	 */
	private String uid, orderid, price, order_now,id ,payType="wx",charge = "";
	private Intent intent ;
	private RelativeLayout set_address,RlTotalPrice,no_address ;
	/**
	 * Assigned on get_ok and afterwards edited in place by onActivityResult; setAddress, setData,
	 * doClick and both pay requests read it.
	 */
	private AddressBean address ;
	private PlaceOrderAdapter pAdapter;
	private CouponBean couponBean ;
	/**
	 * Goods price plus express fee from setData; it is sent to the pay-type screen and is the base
	 * the coupon discount is subtracted from.
	 */
	private float total =0; //价格合计
	private TextView totalPrice;//总计价格
	/**
	 * Replaced by the "cartBeans" extra in getIntentData before request "1" iterates it.
	 */
	private List<CartBean> cartBeans = new ArrayList<CartBean>();//所有的商品id
	/**
	 * Selects which form layout request "1" builds for the cart items.
	 */
	private boolean IsShop = false;//是否店铺界面进入
	// 折扣券ok
	private final int discount_ok = 2003;
	// 未登录时点击折扣券
	private final int discount_login = 2004;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_confirm_activity);
		// Message codes: -1 and 1 come from the background pay thread; get_ok, pay_ok and ResultNo
		// are the success and failure codes passed to initData.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -1:
					mProgressDialog.dismiss();
					CustomUtils.showTipShort(OrderConfirmUI.this, "付款失败");
					break;
				case 1:
					mProgressDialog.dismiss();
					// Opens the app's own .wxapi.WXPayEntryActivity by explicit component with the
					// charge string; request code 1 sends its pay_result back to onActivityResult
					// case 1.
					intent = new Intent();
					 String packageName = getPackageName();
					 ComponentName componentName = new ComponentName(packageName,
					 packageName + ".wxapi.WXPayEntryActivity");
					 intent.setComponent(componentName);
					intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
					startActivityForResult(intent, 1);
					break;
				case get_ok:
					// baseBean holds the parsed payorder response; setData needs address and price
					// and adapter needs podrders, so all are stored first.
					podrders = baseBean.getData().getMsgData().getProList();
					address = baseBean.getData().getMsgData().getUserObject();//收货地址
					uid = baseBean.getData().getMsgData().getUid();
					orderid = baseBean.getData().getMsgData().getOrderid();
					order_now = baseBean.getData().getMsgData().getOrder_now();
					id = baseBean.getData().getMsgData().getId();
					price =baseBean.getData().getMsgData().getPrice();//商品价格
					setData();
					adapter();
					mProgressDialog.dismiss();
					break;
				case ResultNo:
					mProgressDialog.dismiss();
					CustomUtils.showTipShort(OrderConfirmUI.this, baseBean.getData().getInfo()); 
					break;
				// Local payment succeeded; the success screen is opened under pay_succ so its
				// return closes this screen too.
				case pay_ok:
					intent = new Intent(OrderConfirmUI.this,BuySucceedActivity.class);
					startActivityForResult(intent, pay_succ);
					break;
				default:
					break;
				}
			}
		};
		// Views must exist before any handler message writes into them, and cartBeans must be read
		// before request "1" loops over it.
		findAllView();
		getIntentData();
		requestType="1";
		startRequestUrl();
	}
	//设置收货地址
	private void setAddress(){
		// A null or empty id means no usable address, so the "add address" panel replaces the
		// address panel.
		if(address.getId() != null && !"".equals(address.getId())){
			no_address.setVisibility(View.GONE);
			set_address.setVisibility(View.VISIBLE);
			con_name.setText(address.getName());
			con_phone.setText(address.getMobile());
			con_address.setText(address.getAddress());
		}else{
			no_address.setVisibility(View.VISIBLE);
			set_address.setVisibility(View.GONE);
			
		}
	}
	
	// 给控件填充数据
	private void setData(){
		setAddress();
		orderNo.setText(order_now);
		// A missing express fee is shown and counted as "0".
		express_price.setText("￥"+(address.getExpress()==null?"0":address.getExpress()));
		// The separate goods subtotal row appears only for more than one product.
		if(podrders!=null&&podrders.size()>1){
			RlTotalPrice.setVisibility(View.VISIBLE);
			totalPrice.setText("¥"+price);
		}
		yunfei.setVisibility(View.VISIBLE);
		// For example price "25.5" and express "8" give total 33.5, shown as "¥33.5".
		float f = Float.valueOf(price);//商品价格
		total = f+Float.valueOf(address.getExpress()==null?"0":address.getExpress());
		total_price.setText("¥"+total);
		 yunfei.setText("(含运费¥"+(address.getExpress()==null?"0":address.getExpress())+")");
	}
	// 定义预订单的adapter
	private void adapter() {
		pAdapter = new PlaceOrderAdapter(OrderConfirmUI.this, podrders);
		goods_list.setAdapter(pAdapter);
	}
	/**实例化控件*/
	private void findAllView() {
		setTitle("订单确认");
		orderNo = (TextView) findViewById(R.id.orderNo); //订单编号
		RlTotalPrice = (RelativeLayout) findViewById(R.id.RlTotalPrice);
		totalPrice= (TextView) findViewById(R.id.totalPrice);//总计价格
		set_address = (RelativeLayout) findViewById(R.id.set_address);//有地址
		con_name = (TextView) findViewById(R.id.con_name);//收货人姓名
		con_phone = (TextView) findViewById(R.id.con_phone);//收货人电话
		con_address = (TextView) findViewById(R.id.con_address);//收货地址
		express=(TextView) findViewById(R.id.express);
		express_time=(TextView) findViewById(R.id.express_time);
		express_price=(TextView) findViewById(R.id.express_price);
		use_discount=(TextView) findViewById(R.id.use_discount);
		pay_way=(TextView) findViewById(R.id.pay_way);//支付方式
		total_price=(TextView) findViewById(R.id.total_price);//总价格
		yunfei =  (TextView) findViewById(R.id.yunfei);
		pay_now = (TextView) findViewById(R.id.pay_now);
		leave_message = (EditText) findViewById(R.id.leave_message);//留言框
		goods_list = (ListViewForScrollView) findViewById(R.id.goods_list);//产品列表
		// The goods list is display-only; its rows take no touches.
		goods_list.setClickable(false);
		goods_list.setPressed(false);
		goods_list.setEnabled(false);
		no_address =(RelativeLayout) findViewById(R.id.no_address);//无收货地址
	}
	
	/**
	 * Dispatches taps by view id; each branch opens a screen whose result comes back through
	 * onActivityResult.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.pay_now: //提交数据请求
			// Paying needs loaded products and an address with an id; "local" pays through request
			// "3" and every other pay type through request "2".
			if(podrders !=null&&podrders.size()>=1){
				if(address.getId() != null && !"".equals(address.getId())){
					if(payType.equals("local")){
						requestType="3";
						startRequestUrl();
					}else{
						requestType="2";
						startRequestUrl();
					}
				}else{      //无收货地址
					CustomUtils.showTipShort(OrderConfirmUI.this, "请先选择送货地址");
				}
			}else{
				CustomUtils.showTipShort(OrderConfirmUI.this, "数据加载中。。。");
			}
			break;
		case R.id.RlDiscount://优惠券
    		// Without login the login screen opens first, and its return (discount_login) reopens
    		// the coupon picker.
    		if (MainApplication.getInstance().isLogin) {
    			intent = new Intent(OrderConfirmUI.this, DiscountActivity.class);
    			intent.putExtra("IsUsed", true);
    			intent.putExtra("type", "3");
    			startActivityForResult(intent, discount_ok);
    		} else {
    			intent = new Intent(OrderConfirmUI.this, LoginActivity.class);
    			startActivityForResult(intent, discount_login);
    		}
			break;
		case R.id.set_address:// 设置地址
			intent = new Intent(this, AddressListUI.class);
			// Sends the current address id to the address list.
			intent.putExtra("id", address.getId());
			startActivityForResult(intent, set_ok);
			break;
		case R.id.no_address:// 无地址
			// Shares set_ok with the address list, so a newly added address is applied by the same
			// result branch.
			intent = new Intent(this, AddAddressUI.class);
			startActivityForResult(intent, set_ok);
			break;
		case R.id.change_pay_way://更改支付方式
			intent = new Intent(this, PayTypeActivity.class);
			// Sends the pre-coupon total, for example 33.5f as "33.5".
			intent.putExtra("money", total+"");
			startActivityForResult(intent, pay_type);
			break;
		default:
			break;
		}
	}
	private void getIntentData(){
		intent = getIntent();
		// IsShop defaults to false when the extra is absent.
		IsShop = intent.getBooleanExtra("IsShop", false);
		// 所有的产品id,及其相应的数量
		cartBeans = (List<CartBean>) intent.getSerializableExtra("cartBeans");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Result of the payment screen opened by handler case 1; only "success" leads on to the
		// success screen, anything else shows a failure toast.
		case 1:
			if (resultCode == RESULT_OK) {
				// 处理支付返回值
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg");
				String extraMsg = data.getExtras().getString("extra_msg");
				Log.i("aaa", "============================" + errorMsg + "========"
						+ extraMsg);
				if (result.equals("success")) {
					intent = new Intent(OrderConfirmUI.this,
							BuySucceedActivity.class);
					startActivityForResult(intent, pay_succ);
				} else {
					Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		break;
		case set_ok:
			if(resultCode == RESULT_OK){
				// Fields are copied into the existing address object; express is not copied, so
				// the fee and total keep their loaded values.
				AddressBean addressBean = (AddressBean) data
						.getSerializableExtra("addressBean");
				address.setId(addressBean.getId());
				address.setUid(addressBean.getUid());
				address.setName(addressBean.getName());
				address.setMobile(addressBean.getMobile());
				address.setArea(addressBean.getArea());
				address.setAddress(addressBean.getAddress());
				address.setCode(addressBean.getCode());
				setAddress();
				return ;
			}else{
				// On a non-OK return the list may report deletions; with no replacement bean every
				// field is blanked, so setAddress shows the add panel and pay is refused.
				if(data != null){
					boolean IsDel = data.getBooleanExtra("IsDel", false);
					if(IsDel){//是否有删除操作
						AddressBean addressBean = (AddressBean) data
								.getSerializableExtra("addressBean");
						if(addressBean == null){
							address.setId("");
							address.setUid("");
							address.setName("");
							address.setMobile("");
							address.setArea("");
							address.setAddress("");
							address.setCode("");
						}else{
							address.setId(addressBean.getId());
							address.setUid(addressBean.getUid());
							address.setName(addressBean.getName());
							address.setMobile(addressBean.getMobile());
							address.setArea(addressBean.getArea());
							address.setAddress(addressBean.getAddress());
							address.setCode(addressBean.getCode());
						}
						
						setAddress();
						return ;
					}
				}
			}
			break;
		case pay_succ://支付成功的返回
			// Passes the success back to the caller and closes the confirmation screen.
			setResult(RESULT_OK);
			finish();
			break;
		case pay_type:
			if(resultCode == RESULT_OK){
				payType = data.getStringExtra("payType");
				// Any value other than "wx" or "alipay" gets the balance label.
				if(payType.equals("wx")){
					pay_way.setText("微信支付");
				}else if(payType.equals("alipay")){
					pay_way.setText("支付宝支付");
				}else{
					pay_way.setText("余额支付");
				}
			}
			break;
		case discount_ok://优惠券结果
			if (RESULT_OK == resultCode) {// 用优惠券
				if(data != null){
					couponBean = (CouponBean) data.getSerializableExtra("couponBean");
					if(couponBean != null){
						use_discount.setText("为您优惠¥"+couponBean.getObject().getPrice());
						// Subtracts from the unchanged total, for example 33.5 minus 5 shows
						// "28.5"; picking another coupon subtracts from 33.5 again.
						total_price.setText(( total-Float.valueOf(couponBean.getObject().getPrice()))+"");
					}
				}
			}
			break;
		case discount_login:// 登录返回后进入优惠券选择
			intent = new Intent(OrderConfirmUI.this, DiscountActivity.class);
			intent.putExtra("IsUsed", true);
			intent.putExtra("type", "3");
			startActivityForResult(intent, discount_ok);
			break;
		default:
			break;
		}
		
	}

	
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) {
		case "1"://订单信息
			showTipMsg("数据加载中");
			FormEncodingBuilder formBuilder = new FormEncodingBuilder();
			formBuilder.add("uid", MainApplication.getInstance().userBean.getId());
			formBuilder.add("token",MainApplication.getInstance().userBean.getUser_token());
			// Shop items send id[i], content[i][0] as proid and content[i][1] as num; cart items
			// send content[i][0] as id, for example content[0][0] and content[0][1] for a single
			// item.
			if(IsShop){ //店铺界面需要一个值id
				for(int i=0;i<cartBeans.size();i++){
					formBuilder.add("id["+i+"]",cartBeans.get(i).getId());
					formBuilder.add("content["+i+"][0]",cartBeans.get(i).getProid());
					formBuilder.add("content["+i+"][1]",cartBeans.get(i).getNum());
				}
			}else{
				for(int i=0;i<cartBeans.size();i++){
					formBuilder.add("content["+i+"][0]",cartBeans.get(i).getId());
					formBuilder.add("content["+i+"][1]",cartBeans.get(i).getNum());
				}
			}
			
			// The handler receives get_ok when loading succeeds and ResultNo otherwise.
			initData(CommunUtils.connectUrl+ "m=Api&c=shop&a=payorder", formBuilder, get_ok, ResultNo);
			break;
			// 支付
		case "2": 
			showTipMsg("准备支付中...");
			// The pay call blocks, so it runs off the UI thread and reports back to the handler: 1
			// with charge set, or -1 on any exception.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						FormEncodingBuilder formBuilder = new FormEncodingBuilder();
						formBuilder.add("uid", MainApplication.getInstance().userBean.getId());
						formBuilder.add("token",MainApplication.getInstance().userBean.getUser_token());
						formBuilder.add("remark",leave_message.getText().toString());
						formBuilder.add("type",payType); //支付方式
						formBuilder.add("path","3");
						formBuilder.add("expressid", address.getId());
						formBuilder.add("id",id);
						// An empty couponid is sent when no coupon was chosen.
						formBuilder.add("couponid",couponBean==null?"":couponBean.getId());
						// The raw response body is kept as the charge passed to the payment
						// screen.
						charge = Communication.showResultWithOkHttpPost(CommunUtils.connectUrl + "m=Api&c=shop&a=pay", formBuilder);
						System.out.println("*************"+charge);
						handler.sendEmptyMessage(1);
					} catch (Exception e) {

						handler.sendEmptyMessage(-1);
					}
				}
			}).start();
			
			break;
		case "3":
			showTipMsg("准备支付中...");
			FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
			formEncodingBuilder.add("uid", MainApplication.getInstance().userBean.getId());
			formEncodingBuilder.add("token",MainApplication.getInstance().userBean.getUser_token());
			formEncodingBuilder.add("remark",leave_message.getText().toString());
			formEncodingBuilder.add("path","3");
			formEncodingBuilder.add("expressid", address.getId());
			formEncodingBuilder.add("id",id);
			formEncodingBuilder.add("couponid",couponBean==null?"":couponBean.getId());
			// Success arrives as pay_ok, which opens the success screen directly without an
			// external payment step.
			initData(CommunUtils.connectUrl+ "m=Api&c=shop&a=local",formEncodingBuilder, pay_ok, ResultNo);
			break;
		default:
			break;
		}
	}
}
