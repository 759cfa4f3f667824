/*
 * Shows one shop item fetched by the "id" extra of the launching intent, and lets the user add it
 * to the cart or buy it at once. onCreate installs the handler, binds the views and sends request
 * "1". startRequestUrl posts form requests through initData, whose replies come back as handler
 * messages keyed by the codes passed in. The detail reply fills the text views and loads the
 * item's content address into the WebView. The buy-now popup keeps its amount in count, which both
 * the direct order path and the after-login path in onActivityResult turn into a one-item list for
 * OrderConfirmUI.
 */
package com.lorrerix.ui.shopdetails;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.CartBean;
import com.lorrerix.bean.GoodsDetails;
import com.lorrerix.ui.LoginActivity;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.widget.BuyNowPopWindow;
import com.squareup.okhttp.FormEncodingBuilder;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsDetailsActivity extends BaseActivity {

	private TextView title, store, sell_price;
	private ImageView img;
	private BuyNowPopWindow bnpop;
	private GoodsDetails goods;
	private Intent intent;
	/**
	 * Message codes handed to initData and matched in the handler; submit_ok is also the request
	 * code for the login started from the cart button, and order_login for the login started from
	 * add-to-cart.
	 */
	private final int result_ok = 1001;
	private final int order_login = 1002;
	private final int submit_ok = 1003;
	private final int add_ok = 1005;
	private final int cart_login = 1003;
	private WebView WVH5;
	private Button detailBtn, commentBtn;
	private List<String> orderIds = new ArrayList<String>();
	/**
	 * count holds the popup amount as a string, starting at "1" and changed only by the popup's
	 * add and reduce buttons; url holds the item content address loaded into the WebView.
	 */
	private String count = "1", url = "";
	/**
	 * Request code for OrderConfirmUI; a RESULT_OK coming back under it closes this page too.
	 */
	private final int to_order = 440;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_details_layout);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every reply, success or failure, re-enables the submit button that its click
				// listener disables, so the user can press it again.
				bnpop.getSubmit_order().setClickable(true);
				switch (msg.what) {
				case result_ok:
					mProgressDialog.dismiss();
					goods = baseBean.getData().getMsgData().getShopObject();
					// With no shop object, goods stays null, so buy_now keeps showing the loading
					// tip instead of opening the popup.
					if (goods!= null) {
						setData();
						url = goods.getContent();
						Log.i("", "================================" + goods.getContent());
						initWebView();
					}
					break;
				case ResultNo:
					mProgressDialog.dismiss();
					Toast.makeText(GoodsDetailsActivity.this,
							baseBean.getData().getInfo(), Toast.LENGTH_SHORT)
							.show();
					break;
				// Reply to request "3", the add-to-cart order.
				case add_ok:
					bnpop.dismiss();
					mProgressDialog.dismiss();
					Toast.makeText(GoodsDetailsActivity.this, "成功加入购物车", Toast.LENGTH_SHORT).show();
					break;
				case submit_ok:
					mProgressDialog.dismiss();
					break;
				}
			}

		};

		// Must run before any reply arrives, since the handler calls bnpop on every message and
		// bnpop is created here.
		findAllView();
		// 获取商品详情
		requestType = "1";
		startRequestUrl();
	}

	/**
	 * 初始化控件
	 */
	private void findAllView() {
		detailBtn = (Button) findViewById(R.id.detailBtn);
		commentBtn = (Button) findViewById(R.id.commentBtn);
		bnpop = new BuyNowPopWindow(this);
		WVH5 = (WebView) findViewById(R.id.WVH5);
		setTitle("商品详情");
		title = (TextView) findViewById(R.id.title);
		store = (TextView) findViewById(R.id.store);
		sell_price = (TextView) findViewById(R.id.sell_price);
		img = (ImageView) findViewById(R.id.goods_img);
	}
	
	/**
	 * 初始化配置Webview
	 */
	private void initWebView(){
		// The page is display only: taps and press state are turned off, while JavaScript and zoom
		// stay on.
		WVH5.setClickable(false);
		WVH5.setPressed(false);
		WVH5.setEnabled(false);
		WVH5.getSettings().setJavaScriptEnabled(true);
		WVH5.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		WVH5.requestFocus();
		WVH5.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		WVH5.getSettings().setAppCacheEnabled(true);
		WVH5.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		WVH5.getSettings().setSupportZoom(true);
		
		// Below version 19, images are held back so the text lays out first; onPageFinished turns
		// image loading on once the page has loaded.
		if (Build.VERSION.SDK_INT >= 19) {
			WVH5.getSettings().setLoadsImagesAutomatically(true);
		} else {
			// 如果系统版本低于4.4  
			WVH5.getSettings().setLoadsImagesAutomatically(false);
		}
		WVH5.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (!WVH5.getSettings().getLoadsImagesAutomatically()) {
					// 设置图片加载  
					WVH5.getSettings().setLoadsImagesAutomatically(true);
				}
			}
		});
		// Returning true consumes the long press, so the WebView's own long-press handling never
		// runs.
		WVH5.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// The item content is requested with a fixed Referer header.
		Map <String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Referer", "http://www.google.com");
		WVH5.loadUrl(url,extraHeaders);
	}

	/**
	 * 赋值
	 */
	private void setData() {
		ImgUtils.getImageLoader(goods.getImages(), img, this, 0, 0, 0);
		title.setText(goods.getTitle());
		// For example a store of 5 shows "还剩5件".
		store.setText("还剩" + goods.getStore() + "件");
		sell_price.setText("¥" + goods.getSell_price());
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		// Each case reads the item id from the intent's "id" extra; cases "2" and "3" also send
		// the user's id and token from userBean, so callers check isLogin before choosing them.
		switch (requestType) {
		case "1":
			showTipMsg("正在加载数据");
			FormEncodingBuilder builder = new FormEncodingBuilder();
			builder.add("id", getIntent().getStringExtra("id"));
			initData(CommunUtils.connectUrl + "m=Api&c=shop&a=detail", builder,result_ok, ResultNo);
			break;
		case "2":
			showTipMsg("正在加载数据");
			FormEncodingBuilder builder2 = new FormEncodingBuilder();
			builder2.add("prid", getIntent().getStringExtra("id"));
			builder2.add("uid", MainApplication.getInstance().userBean.getId());
			builder2.add("token", MainApplication.getInstance().userBean.getUser_token());
			initData(CommunUtils.connectUrl + "m=Api&c=shop&a=payorder",builder2, submit_ok, ResultNo);
			break;
		case "3":
			showTipMsg("正在加载数据");
			FormEncodingBuilder builder3 = new FormEncodingBuilder();
			builder3.add("id", getIntent().getStringExtra("id"));
			builder3.add("uid", MainApplication.getInstance().userBean.getId());
			builder3.add("token", MainApplication.getInstance().userBean.getUser_token());
			// The amount sent is read from the popup's text field, not from count.
			builder3.add("num", bnpop.getAmount().getText().toString());
			initData(CommunUtils.connectUrl + "m=Api&c=shop&a=order",builder3, add_ok, ResultNo);
			break;
		}
	}

	/**
	 * 各种点击事件
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		// A user who is not logged in logs in first under request code submit_ok, and
		// onActivityResult opens the cart when that login succeeds.
		case R.id.go_cart:
			if (MainApplication.getInstance().isLogin) {
				Intent intent = new Intent(this,CartActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
				startActivityForResult(intent, submit_ok);
			}
			break;
		// Without login the popup closes and login starts; a successful order_login result sends
		// request "3" again from onActivityResult.
		case R.id.addCart:
			if (MainApplication.getInstance().isLogin) {
				requestType = "3";
				startRequestUrl();
			} else {
				Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
				startActivityForResult(intent, order_login);
				bnpop.dismiss();
			}
			break;
		case R.id.buy_now:
			// The popup needs the item's image, title and price, so it opens only after the detail
			// reply has set goods.
			if (goods != null) {
				bnpop.showAtLocation(WVH5, Gravity.TOP, 0, 0);
				popOnClick();
			} else {
				CustomUtils.showTipShort(this, "数据加载中。。。。");
			}
			break;
		// The two tab buttons swap the orange and white colours and show or hide the WebView.
		case R.id.detailBtn:
			WVH5.setVisibility(View.VISIBLE);

			detailBtn.setBackgroundColor(getResources().getColor(R.color.RGB255_102_51));
			detailBtn.setTextColor(getResources().getColor(R.color.RGB255_255_255));
			commentBtn.setBackgroundColor(getResources().getColor(R.color.RGB255_255_255));
			commentBtn.setTextColor(getResources().getColor(kankan.wheel.R.color.RGB136_136_136));

			break;
		case R.id.commentBtn:
			WVH5.setVisibility(View.GONE);

			detailBtn.setBackgroundColor(getResources().getColor(R.color.RGB255_255_255));
			detailBtn.setTextColor(getResources().getColor(kankan.wheel.R.color.RGB136_136_136));
			commentBtn.setBackgroundColor(getResources().getColor(R.color.RGB255_102_51));
			commentBtn.setTextColor(getResources().getColor(R.color.RGB255_255_255));
			break;

		default:
			break;
		}
	}

	private List<CartBean> cartBeans = new ArrayList<CartBean>();

	/**
	 * popwindow方法集合
	 */
	private void popOnClick() {
		// Runs each time the popup opens, replacing its listeners; the price they use comes from
		// the goods loaded at that time.
		ImgUtils.getImageLoader(goods.getImages(), bnpop.getGoods_img(), this,
				R.drawable.default_avatar, 200, 72);
		bnpop.getTitle().setText(goods.getTitle());
		bnpop.getTotal_money().setText("￥" + goods.getSell_price());
		bnpop.getAdd().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Total is price times amount in BigDecimal, for example price "12.5" and amount
				// "2" give count "3" and "￥37.5".
				count = Integer.valueOf(bnpop.getAmount().getText().toString()) + 1 + "";
				bnpop.getAmount().setText(count);
				BigDecimal bd1 = new BigDecimal(goods.getSell_price());
				BigDecimal bd2 = new BigDecimal(count);
				bnpop.getTotal_money().setText("￥"+ bd1.multiply(bd2).doubleValue());
			}
		});
		bnpop.getReduce().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The amount never goes below 1; at "1" a press does nothing.
				if (!bnpop.getAmount().getText().toString().equals("1")) {
					count = Integer.valueOf(bnpop.getAmount().getText().toString()) - 1 + "";
					bnpop.getAmount().setText(count);
					BigDecimal bd1 = new BigDecimal(goods.getSell_price());
					BigDecimal bd2 = new BigDecimal(count);
					bnpop.getTotal_money().setText("￥"+ bd1.multiply(bd2).doubleValue());
				}
			}
		});
		bnpop.getClose().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bnpop.dismiss();
			}
		});
		bnpop.getSubmit_order().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled to block repeat presses; it is enabled again by any handler message or
				// by a cancelled login under request code 88888.
				bnpop.getSubmit_order().setClickable(false);
				if (MainApplication.getInstance().isLogin) {
					Intent intent = new Intent(GoodsDetailsActivity.this,OrderConfirmUI.class);
					// Cleared first so the list carries only this item, with its id and the
					// current count.
					cartBeans.clear();
					CartBean cartBean = new CartBean();
					cartBean.setId(goods.getId());
					cartBean.setNum(count);
					cartBeans.add(cartBean);
					Bundle bundle = new Bundle();
					bundle.putSerializable("cartBeans", (Serializable) cartBeans);
					intent.putExtras(bundle);
					startActivityForResult(intent, to_order);
					bnpop.dismiss();
				} else {
					Intent intent = new Intent(getApplicationContext(),	LoginActivity.class);
					// Request code 88888 resumes the order in onActivityResult once login
					// succeeds.
					startActivityForResult(intent, 88888);
					bnpop.dismiss();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case to_order:
			// A completed order passes the result back and closes this page.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		case 88888:
			// Builds the same one-item list as the submit listener; a failed or cancelled login
			// only re-enables the submit button.
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(this,OrderConfirmUI.class);
				cartBeans.clear();
				CartBean cartBean = new CartBean();
				cartBean.setId(goods.getId());
				cartBean.setNum(count);
				cartBeans.add(cartBean);
				Bundle bundle = new Bundle();
				bundle.putSerializable("cartBeans", (Serializable) cartBeans);
				intent.putExtras(bundle);
				startActivityForResult(intent, to_order);
			} else {
				bnpop.getSubmit_order().setClickable(true);
			}
			break;
		case order_login:
			if (resultCode == RESULT_OK) {
				requestType = "3";
				startRequestUrl();
			}
			break;
		// Here submit_ok is the request code of the login started by the cart button.
		case submit_ok:
			if (resultCode == RESULT_OK) {
				intent = new Intent(this, CartActivity.class);
				startActivity(intent);
			}
			break;
		}
	}
	
}
