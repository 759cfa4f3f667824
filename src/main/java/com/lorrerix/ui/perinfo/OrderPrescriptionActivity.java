/*
 * Shows a prescription drug order and takes it through payment. onCreate installs a handler, binds
 * the views, and reads the order bean and the shipping price from the launching intent. It then
 * fills the screen. A pay_now click checks the address and sends one of two requests, both of
 * which end at BuySucceedActivity. For balance payment ("local") it sends requestType "3" through
 * initData, which replies with pay_ok. For online payment it sends requestType "2" on a worker
 * thread, and the raw response (charge) is handed to the in-app WXPayEntryActivity. The address,
 * pay-type, coupon and login screens report back through onActivityResult, which updates the
 * shared fields address, payType and couponBean.
 */
package com.lorrerix.ui.perinfo;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.AddressBean;
import com.lorrerix.bean.CouponBean;
import com.lorrerix.bean.OrderShopBean;
import com.lorrerix.bean.ShopBean;
import com.lorrerix.service.Communication;
import com.lorrerix.ui.LoginActivity;
import com.lorrerix.ui.PayTypeActivity;
import com.lorrerix.ui.shopdetails.AddAddressUI;
import com.lorrerix.ui.shopdetails.AddressListUI;
import com.lorrerix.ui.shopdetails.BuySucceedActivity;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.squareup.okhttp.FormEncodingBuilder;

import java.math.BigDecimal;
import java.util.List;

/**
 * 处方订单
 *
 */
public class OrderPrescriptionActivity extends BaseActivity {
    private OrderShopBean beans;
    private TextView symptom, pay_way, yaodian, yaozhuang, num,
            dose, total_price, express, yunfei, use_discount;
    private Button pay;
    private RelativeLayout bottom_rl, change_pay_way, no_address, set_address;
    private TextView con_name, con_phone, con_address;
    /**
     * Shipping price as a string taken from the intent; it is added into totalprice and shown in
     * the address block.
     */
    private String expressPrice;
    private AddressBean address;
    /**
     * Order price plus shipping, stored as a string. Applying a coupon only changes the displayed
     * total, not this field.
     */
    private String totalprice;
    /**
     * Written by the payment thread, then read on the main thread when message 1 arrives.
     */
    private String charge = "";
    /**
     * Request code for PayTypeActivity.
     */
    private final int pay_type = 1003;
    /**
     * Starts as "wx". "local" selects balance payment, and any other value selects online payment
     * with this value sent as "type".
     */
    private String payType = "wx";
    /**
     * Request codes for onActivityResult, except pay_ok, which is a handler message code for a
     * successful balance payment.
     */
    private final int discount_ok = 2003, get_ok = 1001,
            submit_ok = 1002, set_ok = 1006, pay_ok = 1007, pay_succ = 1008,
            discount_login = 2004;
    private Intent intent;
    private List<ShopBean> shopBeans;
    /**
     * Stays null until a coupon is picked; while null an empty "couponid" is sent.
     */
    private CouponBean couponBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drugs_order_pay_activity);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // ResultNo is the failure code given to initData; 1 and -1 come from the
                    // online-payment thread.
                    case ResultNo:

                        CustomUtils.showTipShort(OrderPrescriptionActivity.this, baseBean.getData().getInfo());
                        break;
                    case 1:
                        // Message 1 means the payment thread got a response. The dialog is
                        // dismissed and the charge is handed to the payment screen.
                        mProgressDialog.dismiss();
                        Intent intent = new Intent();
                        String packageName = getPackageName();
                        ComponentName componentName = new ComponentName(
                                packageName, packageName + ".wxapi.WXPayEntryActivity");
                        intent.setComponent(componentName);
                        // charge holds the raw response of the pay request; the payment screen
                        // reports back under request code 1.
                        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                        startActivityForResult(intent, 1);
                        break;
                    case -1:
                        // Any exception in the payment thread ends up here as message -1.
                        mProgressDialog.dismiss();
                        CustomUtils.showTipShort(OrderPrescriptionActivity.this, "付款失败");
                        break;
                    case pay_ok://余额付款成功
                        // Balance payment succeeded. The success screen is opened under pay_succ,
                        // and its return finishes this screen.
                        Intent succeedIntent = new Intent(OrderPrescriptionActivity.this, BuySucceedActivity.class);
                        startActivityForResult(succeedIntent, pay_succ);
                        break;

                    default:
                        break;
                }
            }
        };
        // initView must run first because getIntentData changes the clickability and visibility of
        // views. setData must run last because it reads the fields that getIntentData fills.
        initView();
        getIntentData();
        setData();
    }

    private void getIntentData() {
        intent = getIntent();
        // The "orderShopBean" extra is required; a missing extra makes beans null and the next
        // line fails.
        beans = (OrderShopBean) intent.getSerializableExtra("orderShopBean");
        address = beans.getExpressObject();
        shopBeans = beans.getContent();
        expressPrice = intent.getStringExtra("expressPrice");
        // Both strings are parsed as floats and summed, for example "12.5" and "10" give "22.5".
        totalprice = (Float.valueOf(beans.getPrice()) + Float.valueOf(expressPrice)) + "";
        // Any status other than "0" locks the address and pay-way rows and hides the bottom bar
        // holding the pay button.
        if (!beans.getStatus().equals("0")) {
            no_address.setClickable(false);
            set_address.setClickable(false);
            change_pay_way.setClickable(false);
            bottom_rl.setVisibility(View.GONE);
        }
    }

    private void setAddress() {
        // A null address, a null id or an empty id all count as having no address, the same test
        // that doClick applies before paying.
        if (address == null || address.getId() == null || "".equals(address.getId())) {
            no_address.setVisibility(View.VISIBLE);
            set_address.setVisibility(View.GONE);
        } else {//已经有地址
            no_address.setVisibility(View.GONE);
            set_address.setVisibility(View.VISIBLE);
            con_name.setText(address.getName());
            con_phone.setText(address.getMobile());
            con_address.setText(address.getAddress());
            // The shipping texts are set only when an address exists.
            express.setText("快递￥" + expressPrice + "元");
            yunfei.setText("(含运费" + expressPrice + "元)");
        }
    }

    private void setData() {
        setAddress();
        String str = "";
        // A null content list leaves the line empty, as in the order list.
        if (beans.getContent() != null)
            for (ShopBean shopBean : beans.getContent()) {
                // Each item adds its title, count and unit followed by three spaces.
                str += shopBean.getTitle() + shopBean.getNum() + shopBean.getUnit() + "   ";
            }
        dose.setText(str);
        // The title is followed by the dose count in brackets, taken from getNum.
        symptom.setText(beans.getTitle() + "(" + beans.getNum() + "贴)");
        yaozhuang.setText(beans.getShape());
        num.setText(beans.getNum());
        total_price.setText("共" + beans.getNum() + "件,总金额￥" + totalprice);
    }

    private void initView() {
        setTitle("订单");
        symptom = (TextView) findViewById(R.id.symptom);
        use_discount = (TextView) findViewById(R.id.use_discount);
        bottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);
        change_pay_way = (RelativeLayout) findViewById(R.id.change_pay_way);
        set_address = (RelativeLayout) findViewById(R.id.set_address);
        con_name = (TextView) findViewById(R.id.con_name);
        con_phone = (TextView) findViewById(R.id.con_phone);
        con_address = (TextView) findViewById(R.id.con_address);
        no_address = (RelativeLayout) findViewById(R.id.no_address);
        yaozhuang = (TextView) findViewById(R.id.yaozhuang);
        yaodian = (TextView) findViewById(R.id.store);
        yunfei = (TextView) findViewById(R.id.yunfei);
        num = (TextView) findViewById(R.id.num);
        pay = (Button) findViewById(R.id.pay_now);
        express = (TextView) findViewById(R.id.express);
        dose = (TextView) findViewById(R.id.dose);
        total_price = (TextView) findViewById(R.id.total_price);
        pay_way = (TextView) findViewById(R.id.pay_way);
    }

    @Override
    public void startRequestUrl() {
        super.startRequestUrl();
        switch (requestType) {
            case "1":
                FormEncodingBuilder builder = new FormEncodingBuilder();
                builder.add("uid", MainApplication.getInstance().userBean.getId());
                builder.add("token", MainApplication.getInstance().userBean.getUser_token());
                String id = getIntent().getStringExtra("orderid");
                builder.add("id", id);
                initData(CommunUtils.connectUrl + "m=api&c=person&a=drugdetail", builder,
                        get_ok, ResultNo);
                break;
            case "2"://在线支付
                showTipMsg("准备支付");
                // The online pay call runs on a new thread so the HTTP post stays off the main
                // thread. The result reaches the UI only through handler messages.
                new Thread(new Runnable() {
                    @Override
                    public void run() {// 开线程访问后台，获取支付的唯一字符串
                        try {
                            FormEncodingBuilder build = new FormEncodingBuilder();
                            build.add("uid", MainApplication.getInstance().userBean.getId());
                            build.add("token", MainApplication.getInstance().userBean.getUser_token());
                            build.add("type", payType);
                            build.add("path", "3");
                            // doClick has already checked that address and its id are set before
                            // requestType "2" or "3" is chosen.
                            build.add("expressid", address.getId()); //快递地址ID
                            build.add("id", beans.getId());//订单id
                            build.add("couponid",couponBean==null?"": couponBean.getId());//优惠券id
                            // The raw response body is kept as the charge string for the payment
                            // screen.
                            charge = Communication.showResultWithOkHttpPost(//请求url地址
                                    CommunUtils.connectUrl + "m=Api&c=shop&a=pay", build);
                            handler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                        }
                    }
                }).start();
                break;
            case "3":
                //请求余额支付
                showTipMsg("准备支付中...");
                FormEncodingBuilder feb = new FormEncodingBuilder();
                feb.add("uid", MainApplication.getInstance().userBean.getId());
                feb.add("token", MainApplication.getInstance().userBean.getUser_token());
                feb.add("path", "3");
                feb.add("expressid", address.getId()); //快递地址ID
                feb.add("id", beans.getId());//订单id
                feb.add("couponid",couponBean==null?"":couponBean.getId());//优惠券id
                // Balance payment goes through initData, so success arrives as pay_ok and failure
                // as ResultNo.
                initData(CommunUtils.connectUrl + "m=Api&c=shop&a=local", feb, pay_ok, ResultNo);
                break;

            default:
                break;
        }
    }

    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.pay_now:
                if (beans == null) {
                    CustomUtils.showTipShort(this, "数据加载中。。。");
                    return;
                }
                // Paying is refused until an address with a non-empty id is set.
                if (address == null || address.getId() == null || "".equals(address.getId())) {
                    Toast.makeText(this, "您还没有设置快递地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // "local" means balance payment (request "3"); every other payType goes through
                // the online flow (request "2").
                if (payType.equals("local")){
                    requestType = "3";
                    startRequestUrl();
                }else {
                    requestType = "2";
                    startRequestUrl();
                }
                break;
            case R.id.RlDiscount:
                // Guests are sent to login first. discount_login then reopens the coupon picker
                // after a successful login.
                if (MainApplication.getInstance().isLogin) {
                    intent = new Intent(this, DiscountActivity.class);
                    intent.putExtra("IsUsed", true);
                    intent.putExtra("type", "3");
                    startActivityForResult(intent, discount_ok);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, discount_login);
                }
                break;
            case R.id.set_address:
                intent = new Intent(this, AddressListUI.class);
                // Passes the current address id; this assumes an address exists, because this row
                // is visible only when one does.
                intent.putExtra("id", address.getId());
                startActivityForResult(intent, set_ok);
                break;
            case R.id.no_address:
                intent = new Intent(this, AddAddressUI.class);
                startActivityForResult(intent, set_ok);
                break;
            case R.id.change_pay_way:
                if (beans== null) {
                    CustomUtils.showTipShort(this, "加载数据中。。。");
                    return;
                }
                intent = new Intent(this, PayTypeActivity.class);
                // The order price alone, without shipping, is passed as "money".
                intent.putExtra("money", beans.getPrice());
                startActivityForResult(intent, pay_type);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The payment screen sends "pay_result" back; only "success" opens the success
                    // screen, and anything else shows a failure toast.
                    String result = data.getExtras().getString("pay_result");
                    String errorMsg = data.getExtras().getString("error_msg");
                    String extraMsg = data.getExtras().getString("extra_msg");
                    Log.i("", "============================" + errorMsg + "========" + extraMsg);
                    if (result.equals("success")) {
                        intent = new Intent(this, BuySucceedActivity.class);
                        startActivityForResult(intent, pay_succ);
                    } else {
                        Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case pay_type:
                if (resultCode == RESULT_OK) {
                    payType = data.getStringExtra("payType");
                    if (payType.equals("wx")) {
                        pay_way.setText("微信支付");
                    } else if (payType.equals("alipay")) {
                        pay_way.setText("支付宝支付");
                    } else {
                        // Any value other than "wx" or "alipay", including "local", is shown as
                        // balance payment.
                        pay_way.setText("余额支付");
                    }
                }
                break;
            case set_ok:
                if (resultCode == RESULT_OK) {
                    AddressBean bean = (AddressBean) data.getSerializableExtra("addressBean");
                    if (address == null) {
                        address = new AddressBean();
                    }
                    // The returned fields are copied into the existing address object. When that
                    // object came from beans.getExpressObject(), the order bean's address changes
                    // too.
                    address.setId(bean.getId());
                    address.setUid(bean.getUid());
                    address.setName(bean.getName());
                    address.setMobile(bean.getMobile());
                    address.setArea(bean.getArea());
                    address.setAddress(bean.getAddress());
                    address.setCode(bean.getCode());
                    setAddress();
                } else if (data != null) {
                    boolean IsDel = data.getBooleanExtra("IsDel", false);
                    if (IsDel) {
                        AddressBean bean = (AddressBean) data.getSerializableExtra("addressBean");
                        if (bean == null) {
                            address = null;
                        } else {
                            address = new AddressBean();
                            address.setId(bean.getId());
                            address.setUid(bean.getUid());
                            address.setName(bean.getName());
                            address.setMobile(bean.getMobile());
                            address.setArea(bean.getArea());
                            address.setAddress(bean.getAddress());
                            address.setCode(bean.getCode());
                        }
                        setAddress();
                    }
                }
                break;
            case pay_succ:
                // Returning from the success screen with any result code marks this screen
                // RESULT_OK and closes it.
                setResult(RESULT_OK);
                finish();
                break;
            case discount_ok:
                if (RESULT_OK == resultCode && data != null) {
                    couponBean = (CouponBean) data.getSerializableExtra("couponBean");
                    if (couponBean != null) {
                        use_discount.setText("为您优惠¥" + couponBean.getObject().getPrice());
                        // The total is recomputed with BigDecimal from the unchanged totalprice,
                        // for example "22.5" minus a coupon of "5" shows 17.5.
                        total_price.setText("共" + beans.getNum() + "件,总金额￥" + new BigDecimal(totalprice)
                                .subtract(new BigDecimal(couponBean.getObject().getPrice())));
                    }
                }
                break;
            case discount_login:
                // After the login screen returns signed in, the coupon picker opens.
                if (resultCode == RESULT_OK) {
                    intent = new Intent(this, DiscountActivity.class);
                    intent.putExtra("IsUsed", true);
                    intent.putExtra("type", "3");
                    startActivityForResult(intent, discount_ok);
                }
                break;
            default:
                break;
        }
    }

}
