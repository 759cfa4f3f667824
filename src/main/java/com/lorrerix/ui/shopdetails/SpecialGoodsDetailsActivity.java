/*
 * Shows one limited-time item, fetched by the "id" extra, with its price, stock, a live countdown,
 * web content and comments, and lets the user add it to the cart or buy it at once.
 * startRequestUrl picks one of three requests from requestType, and the handler sets the views
 * from each response under the codes passed to initData. Buying builds a one-item CartBean list
 * and passes it to OrderConfirmUI. Login is checked first, and each path that needs login has its
 * own request code, so onActivityResult can resume the blocked action after a successful login.
 */
package com.lorrerix.ui.shopdetails;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.lorrerix.adapter.CommentShopAdapter;
import com.lorrerix.bean.CartBean;
import com.lorrerix.bean.GoodsDetails;
import com.lorrerix.bean.RecommendBean;
import com.lorrerix.ui.LoginActivity;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.utils.TimeUtils;
import com.lorrerix.widget.BuyNowPopWindow;
import com.lorrerix.widget.ListViewForScrollView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 */
public class SpecialGoodsDetailsActivity extends BaseActivity {

	private TextView title, store, sell_price, price, discount, freight, time;
	private CountDownTimer timer;
	/**
	 * Seconds left until the sale ends; the countdown decrements it once per tick.
	 */
	private long timeCount;
	private ImageView img;
	private Button detailBtn;
	private Button commentBtn;
	private BuyNowPopWindow bnpop;
	/**
	 * Reused for each order: it is cleared and refilled with a single entry before being passed to
	 * OrderConfirmUI.
	 */
	private List<CartBean> cartBeans = new ArrayList<CartBean>();
	private Intent intent;
	private final int result_ok = 1001;
	private final int order_login = 1002;
	private final int cart_login = 1003;
	private final int submit_ok = 1004;
	private final int add_ok = 1005;
	/**
	 * Quantity chosen in the buy-now popup, kept as a string because it goes straight into the
	 * amount field and the order entry.
	 */
	private String count = "1";
	private WebView WVH5;// 显示商品详情的网页View
	private String url = "";// 网页链接
	private final int to_order = 440;
	private GoodsDetails goods;
	private ListViewForScrollView commentList;
	private List<RecommendBean> recommentBeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_goods_details_layout);
		// Every response re-enables the popup's submit button, so it cannot stay locked after a
		// tap; bnpop must therefore already exist, which findAllView guarantees before the first
		// request.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				bnpop.getSubmit_order().setClickable(true);
				switch (msg.what) {
				case result_ok:
					mProgressDialog.dismiss();
					// Comments are bound even when no item object comes back; the price views,
					// countdown and web page are set only when it does.
					goods = baseBean.getData().getMsgData().getShopObject();
					recommentBeans = baseBean.getData().getMsgData()
							.getComList();
					adapterComment();
					if (goods != null) {
						setData();
						url = goods.getContent();
						Log.i("", "================================"
								+ goods.getContent());
						initWebView();
					}
					break;
				case submit_ok:
					mProgressDialog.dismiss();
					// Starting the order screen with to_order routes its result to
					// onActivityResult, which closes this screen on success.
					startActivityForResult(new Intent(SpecialGoodsDetailsActivity.this,OrderConfirmUI.class), to_order);
					break;
				case add_ok:
					mProgressDialog.dismiss();
					Toast.makeText(SpecialGoodsDetailsActivity.this, "成功加入购物车",
                            Toast.LENGTH_SHORT).show();
					break;
				case ResultNo:
					mProgressDialog.dismiss();
					Toast.makeText(SpecialGoodsDetailsActivity.this,
							baseBean.getData().getInfo(), Toast.LENGTH_SHORT)
							.show();
					break;
				}
			};
		};
		// Views must be looked up before the first request, because the handler writes into them.
		findAllView();
		requestType = "1";
		startRequestUrl();
	}

	private void adapterComment() {
		CommentShopAdapter commentAdapter = new CommentShopAdapter(this,recommentBeans);
		commentList.setAdapter(commentAdapter);
	}

	//网页设置
	private void initWebView() {
		// The page is made unclickable and its long press is consumed (returning true), so it only
		// displays content.
		WVH5.setClickable(false);
		WVH5.setPressed(false);
		WVH5.setEnabled(false);
		WVH5.getSettings().setJavaScriptEnabled(true);// 打开网页的js支持
		// 设置自动打开窗口
		WVH5.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 请求焦点
		WVH5.requestFocus();// 调整布局的方式
		WVH5.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 适应屏幕
		// 缓存
		WVH5.getSettings().setAppCacheEnabled(true);
		WVH5.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// 页面缩放
		WVH5.getSettings().setSupportZoom(true);
		// 网页图片自动适应
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WVH5.getSettings().setLoadsImagesAutomatically(true);
		} else {
			WVH5.getSettings().setLoadsImagesAutomatically(false);
		}
		// 网页打开之后再加载图片
		WVH5.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {

				if (!WVH5.getSettings().getLoadsImagesAutomatically()) {
					WVH5.getSettings().setLoadsImagesAutomatically(true);
				}

			}
		});
		WVH5.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Referer", "http://www.google.com");
		WVH5.loadUrl(url, extraHeaders);
	}

	private void findAllView() {
		setTitle("商品详情");
		detailBtn = (Button) findViewById(R.id.detailBtn);
		commentBtn = (Button) findViewById(R.id.commentBtn);
		commentList = (ListViewForScrollView) findViewById(R.id.commentList);
		commentList.setClickable(false);
		commentList.setPressed(false);
		commentList.setEnabled(false);
		bnpop = new BuyNowPopWindow(this);
		WVH5 = (WebView) findViewById(R.id.WVH5);
		title = (TextView) findViewById(R.id.title);
		store = (TextView) findViewById(R.id.store);
		sell_price = (TextView) findViewById(R.id.sell_price);
		price = (TextView) findViewById(R.id.price);
		discount = (TextView) findViewById(R.id.discount);
		freight = (TextView) findViewById(R.id.freight);
		time = (TextView) findViewById(R.id.time);
		img = (ImageView) findViewById(R.id.goods_img);
	}

	/**
	 * end_time is read as epoch seconds. For example, if it is 90061 s ahead of now, timeCount
	 * becomes 90061, the label first shows 1 day 1 h 1 min 1 s, and the timer runs for 90061000
	 * ms.
	 */
	private void setData() {
		ImgUtils.getImageLoader(goods.getImages(), img, this, 0, 0, 0);
		title.setText(goods.getTitle());
		store.setText("还剩" + goods.getStore() + "件");
		sell_price.setText("¥" + goods.getSell_price());
		price.setText("¥" + goods.getPrice());
		price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		discount.setText(goods.getDiscount() + "折");
		freight.setText("运费" + goods.getExpress() + "元");
		timeCount = Long.valueOf(goods.getEnd_time())
				- System.currentTimeMillis() / 1000;
		// 剩余时间
		time.setText(TimeUtils.getDifferenceTime(
				Long.valueOf(goods.getEnd_time()),
				System.currentTimeMillis() / 1000, "dd天HH时mm分ss秒"));
		// timeCount 以秒计, 计时器需要毫秒
		timer = new CountDownTimer(timeCount * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Counts down its own seconds field rather than using millisUntilFinished, so the
				// label stays in whole seconds.
				timeCount--;
				time.setText(TimeUtils.getTimeFromMinmis("dd天HH时mm分ss秒",timeCount * 1000));
			}

			@Override
			public void onFinish() {
				// Once the timer finishes, the label shows that the sale has ended.
				time.setText("已结束");
			}
		};
		timer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown stops with the screen.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		// "1" fetches details, "2" submits a pay order and "3" adds one unit to the cart; types 2
		// and 3 read the logged-in user's id and token.
		switch (requestType) {
		case "1":
			// 获取商品详情
			showTipMsg("正在加载数据");
			FormEncodingBuilder builder = new FormEncodingBuilder();
			// The item id always comes from the intent that opened this screen.
			builder.add("id", getIntent().getStringExtra("id"));
			initData(CommunUtils.connectUrl + "?m=Api&c=shop&a=xsdetail",
					builder, result_ok, ResultNo);
			break;
		case "2":
			// 提交订单
			builder = new FormEncodingBuilder();
			builder.add("prid", getIntent().getStringExtra("id"));
			builder.add("uid", MainApplication.getInstance().userBean.getId());
			builder.add("token", MainApplication.getInstance().userBean.getUser_token());
			initData(CommunUtils.connectUrl + "m=Api&c=shop&a=payorder",
					builder, submit_ok, ResultNo);
			break;
		case "3":
			showTipMsg("正在加入购物车");
			builder = new FormEncodingBuilder();
			builder.add("id", getIntent().getStringExtra("id"));
			builder.add("uid", MainApplication.getInstance().userBean.getId());
			builder.add("token", MainApplication.getInstance().userBean.getUser_token());
			builder.add("num", "1");
			initData(CommunUtils.connectUrl + "m=Api&c=shop&a=order", builder,
					add_ok, ResultNo);
			break;
		default:
			break;
		}
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.go_cart:
			// Users who are not logged in go to login with cart_login, and onActivityResult opens
			// the cart once login succeeds.
			if (MainApplication.getInstance().isLogin) {
				Intent intent = new Intent(this, CartActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                startActivityForResult(intent, cart_login);
			}

			break;
		case R.id.addCart:
			// Without a login, the add request is held back: login runs under order_login and
			// onActivityResult then sends request type "3".
			if (MainApplication.getInstance().isLogin) {
				requestType = "3";
				startRequestUrl();
			}else {
				Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                startActivityForResult(intent, order_login);
			}

			break;
		case R.id.buy_now:
			// The popup reads goods for its image, title and price, so it opens only after the
			// details have loaded.
			if (goods == null) {
				CustomUtils.showTipShort(this, "数据加载中。。。。");
			} else {
				bnpop.showAtLocation(WVH5, Gravity.TOP, 0, 0);
				popOnClick();
			}

			break;
		case R.id.detailBtn:
			// The details and comments tabs are mutually exclusive, and each tab click swaps
			// visibility and the button colours.
			WVH5.setVisibility(View.VISIBLE);
			commentList.setVisibility(View.GONE);
			detailBtn.setBackgroundColor(getResources().getColor(
					R.color.RGB255_102_51));
			detailBtn.setTextColor(getResources().getColor(
					R.color.RGB255_255_255));
			commentBtn.setBackgroundColor(getResources().getColor(
					R.color.RGB255_255_255));
			commentBtn.setTextColor(getResources().getColor(
					kankan.wheel.R.color.RGB136_136_136));
			break;
		case R.id.commentBtn:
			WVH5.setVisibility(View.GONE);
			commentList.setVisibility(View.VISIBLE);
			detailBtn.setBackgroundColor(getResources().getColor(
					R.color.RGB255_255_255));
			detailBtn.setTextColor(getResources().getColor(
					kankan.wheel.R.color.RGB136_136_136));
			commentBtn.setBackgroundColor(getResources().getColor(
					R.color.RGB255_102_51));
			commentBtn.setTextColor(getResources().getColor(
					R.color.RGB255_255_255));
			break;
		default:
			break;
		}
	}

	// 立即购买pop
	private void popOnClick() {
		// Listeners are attached anew each time the popup opens; each one reads goods and the
		// amount field at click time.
		ImgUtils.getImageLoader(goods.getImages(), bnpop.getGoods_img(), this,
				R.drawable.default_avatar, 114, 72);
		bnpop.getTitle().setText(goods.getTitle());
		bnpop.getTotal_money().setText("￥" + goods.getSell_price());
		bnpop.getAdd().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds one to the shown amount and multiplies it by the unit price with
				// BigDecimal; for example, a price of "12.50" with amount 2 becomes count "3" and
				// a total of ￥37.5.
				count = (Integer.valueOf(bnpop.getAmount().getText().toString()) + 1)
						+ "";
				bnpop.getAmount().setText(count);
				BigDecimal bd1 = new BigDecimal(goods.getSell_price());
				BigDecimal bd2 = new BigDecimal(count);
				bnpop.getTotal_money().setText("￥"+bd1.multiply(bd2).doubleValue());
			}
		});

		bnpop.getReduce().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The amount never drops below 1: the decrement and total update are skipped when
				// the field reads "1".
				if (!bnpop.getAmount().getText().toString().equals("1")) {
					count = (Integer.valueOf(bnpop.getAmount().getText()
							.toString()) - 1)
							+ "";
					bnpop.getAmount().setText(count);
					BigDecimal bd1 = new BigDecimal(goods.getSell_price());
					BigDecimal bd2 = new BigDecimal(count);
					bnpop.getTotal_money().setText("￥"+bd1.multiply(bd2).doubleValue());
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
				// The button is locked against repeated taps; it unlocks on the next handler
				// message or when login is cancelled under 88888.
				bnpop.getSubmit_order().setClickable(false);
				if (MainApplication.getInstance().isLogin) {
					// 去订单确认页面
					Intent intent = new Intent(SpecialGoodsDetailsActivity.this,OrderConfirmUI.class);
					cartBeans.clear();
					CartBean cartBean = new CartBean();
					cartBean.setId(goods.getId());
					cartBean.setNum(count);
					cartBeans.add(cartBean);
					Bundle bundle = new Bundle();
					bundle.putSerializable("cartBeans", (Serializable) cartBeans);
					intent.putExtras(bundle);
					startActivityForResult(intent,to_order );
					bnpop.dismiss();
				}else {
					//提示该用户登录
					Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
					// 88888 marks a buy-now that was waiting on login, and onActivityResult
					// repeats the order step with the same count.
					SpecialGoodsDetailsActivity.this.startActivityForResult(intent, 88888);
				}
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code resumes the action that was waiting on login, and a successful order
		// closes this screen with RESULT_OK.
		switch (requestCode) {
		case order_login:
			if (resultCode == RESULT_OK) {
				requestType = "3";
				startRequestUrl();
			}
			break;
		case cart_login:
			if (resultCode == RESULT_OK) {
				intent = new Intent(this, CartActivity.class);
				startActivity(intent);
			}
			break;
		case to_order:
			// A confirmed order passes RESULT_OK back to whoever opened this screen, then closes
			// it.
			if (resultCode==RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		case 88888:
			if (resultCode == RESULT_OK) {
				// This repeats the submit listener's order building after login, using the count
				// set before login was required.
				intent = new Intent(this,OrderConfirmUI.class);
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
			}else {
				// If login is cancelled or fails, the submit button is enabled again so the user
				// can retry.
				bnpop.getSubmit_order().setClickable(true);
			}
			break;
		default:
			break;
		}
	}

}
