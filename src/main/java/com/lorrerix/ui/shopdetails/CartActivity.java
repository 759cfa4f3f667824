/*
 * Shows the user's cart, tracks which rows are selected, and keeps a running total of the selected
 * rows. Selection lives in each CartBean's select flag, and the total lives in allPrice, mirrored
 * in the allprice TextView. requestType picks the startRequestUrl branch: "1" loads, "2" deletes
 * the selected rows, "3" changes one row's quantity from pid and pnum. The handler applies each
 * server reply to cartBeans and refreshes the adapter. Buying passes the selected rows to
 * OrderConfirmUI; when that returns, the cart finishes with RESULT_OK.
 */
package com.lorrerix.ui.shopdetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.CartListAdapter;
import com.lorrerix.bean.CartBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.squareup.okhttp.FormEncodingBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartActivity extends BaseActivity implements View.OnClickListener {
    private final int        result_ok       = 1001;
    private final int        delete_ok       = 1002;
    private final int        change_ok       = 1003;    
    /**
     * Sum of price times quantity over the selected rows; every update also writes it to the
     * allprice text.
     */
    private float allPrice=0;
    private final int to_order=1004;
    private RelativeLayout   back;
    private Button           delete;
    private TextView         buy, allprice;
    private ListView         cartList;
    private List<CartBean> cartBeans;
    /**
     * Resized to the cart length on each load.
     */
    private boolean          is_choice[];
    private CartListAdapter  cadapter;
    /**
     * Row id and new quantity sent by the change request; change_ok applies pnum to the row whose
     * id equals pid.
     */
    private String pid,pnum;
    private CheckBox cb_cart_all;
    public CheckBox getCb_cart_all() {
        return cb_cart_all;
    }
    public void setCb_cart_all(CheckBox cb_cart_all) {
        this.cb_cart_all = cb_cart_all;
    }
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_activity);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok: {
				    // Each reply branch first dismisses the progress dialog.
				    mProgressDialog.dismiss();
				    if (baseBean.getData().getMsgData().getCartList() == null
                            || baseBean.getData().getMsgData().getCartList()
                                    .size() < 1) {
                        showErrorNull("您的购物车是空的");

                    } else {
                        hideErrorNull();
                    }
				    // A null list is replaced with an empty one so the adapter and the later loops
				    // have a list to work on.
				    cartBeans = baseBean.getData().getMsgData().getCartList();
				    if (cartBeans == null) {
				        cartBeans = new ArrayList<CartBean>();
				    }
				    is_choice = new boolean[cartBeans.size()];
                    // The adapter is rebuilt on every load, around the new list.
                    adapterCart();
					
				}
					break;
				case delete_ok: {
				    mProgressDialog.dismiss();
				    // The deleted rows were the selected ones, so select-all and the total are cleared.
				    cb_cart_all.setChecked(false);
				    allPrice=0;
				    allprice.setText("0");
				    // Removes locally the rows still flagged as selected, which are the ones whose
				    // ids were sent.
				    deleteCart(cartBeans);
				    if (cartBeans.size() < 1) {
                        showErrorNull("您的购物车是空的");

                    } 
				    cadapter.notifyDataSetChanged();
				}
                break;
                case change_ok: {
                    mProgressDialog.dismiss();
                    // Every row whose id matches pid takes the new quantity.
                    for (CartBean cartBean : cartBeans) {
                        if (cartBean.getId().equals(pid)) {
                            cartBean.setNum(pnum);
                        }
                    }
                    allPrice=0;
                    // The total is rebuilt from the selected rows. For example, price "12.5" with
                    // num "2" adds 25.0.
                    for(int i=0;i<cartBeans.size();i++){
                        if(cartBeans.get(i).isIsSelect()){
                           // Price and quantity are strings parsed with Float.valueOf; text that
                           // is not a number throws NumberFormatException.
                           float  newprice=Float.valueOf(cartBeans.get(i).getSell_price());
                           allPrice=allPrice+Float.valueOf(cartBeans.get(i).getNum())*newprice;
                            System.out.println("************---"+allPrice);
                        }
                        System.out.println("************==="+allPrice);  
                       
                    }
                    allprice.setText(allPrice+"");
                    
                    
                    cadapter.notifyDataSetChanged();
                    System.out.println("*************change_ok");
                    
                   
                }
                break;
				case ResultNo: {
				    mProgressDialog.dismiss();
				    showErrorNull("您的购物车是空的");
					CustomUtils.showTipShort(CartActivity.this, baseBean.getData()
							.getInfo());
				}
				}

			}
		};
		init();
		requestType = "1";
        startRequestUrl();
		
	}
	//将勾选的移出去
	private void deleteCart(List<CartBean> cart) {
        // Removing a row shifts the later rows down one place. The recursive call rescans
        // cartBeans, so a selected row that moved into index i is still removed; for example, with
        // rows 0 and 1 both selected, both go.
        for(int i=0;i<cart.size();i++){
            if(cart.get(i).isIsSelect()){
                cart.remove(i);
                deleteCart(cartBeans);
            }
        }
       
    }
	private void init() {
		back=(RelativeLayout) findViewById(R.id.back);
		delete = (Button) findViewById(R.id.delete);
		back.setOnClickListener(this);
		delete.setOnClickListener(this);
		cartList=(ListView) findViewById(R.id.listView_cart);
		cb_cart_all=(CheckBox) findViewById(R.id.cb_cart_all);
		allprice=(TextView) findViewById(R.id.tv_cart_Allprice);
		buy=(TextView) findViewById(R.id.tv_cart_buy);
		buy.setOnClickListener(this);
		back.setOnClickListener(this);
		
	}
    private void adapterCart() {
       cadapter=new CartListAdapter(CartActivity.this, cartBeans);
       cartList.setAdapter(cadapter);
        
    }
    //计算总价格
    public void addOrCutMoney(float money){
        allPrice=allPrice+money;
        allprice.setText(allPrice+"");
    }
    //全选
    public void doClick(View v){
        switch (v.getId()) {
        case R.id.cb_cart_all:
            // Checking the box selects every row and totals them all. For example, rows 10.0×2 and
            // 5.5×1 give 25.5. Quantity is parsed with Integer.valueOf here, so it must be a whole
            // number.
            if(cb_cart_all.isChecked()){
                float totalPrice=0;
                // An empty or unloaded cart cannot be selected, so the box is unchecked again.
                if(cartBeans==null||cartBeans.size()<=0){
                    cb_cart_all.setChecked(false);
                    break;
                }
                
                for(int i=0;i<cartBeans.size();i++){
                    float  newprice=Float.valueOf(cartBeans.get(i).getSell_price());
                    totalPrice+=Integer.valueOf(cartBeans.get(i).getNum())*newprice;
                    cartBeans.get(i).setIsSelect(true);
                }
                cadapter.notifyDataSetChanged();
                allPrice=totalPrice;
                allprice.setText(totalPrice+"");
            }else{
                if(cartBeans==null||cartBeans.size()<=0){
                    break;
                }
                // Unchecking clears every row's flag and resets the total to zero.
                for(int i=0;i<cartBeans.size();i++){
                    cartBeans.get(i).setIsSelect(false);
                  
                }
                cadapter.notifyDataSetChanged();
                allPrice=0;
                allprice.setText("0");
            }
            break;

        default:
            break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.delete:
            // Nothing to delete while the cart has not loaded.
            if(cartBeans==null){
                break;
            }
            requestType = "2";
            startRequestUrl();
            break;
        case R.id.tv_cart_buy:
            // Only the selected rows are passed on; with none selected, a tip is shown and nothing
            // is sent.
            List<CartBean> cartBeansTemp = new ArrayList<CartBean>();
            if(cartBeans!=null&&cartBeans.size()>0){
                for(CartBean cartBean:cartBeans){
                    if(cartBean.isIsSelect()){
                        cartBeansTemp.add(cartBean);
                    }
                }
            }
           if(cartBeansTemp.size()<1){
               CustomUtils.showTipShort(this, "还没选择任何商品");
               break;
           }
            Bundle bundle=new Bundle();
            // The list is an ArrayList, so the cast to Serializable holds.
            bundle.putSerializable("cartBeans", (Serializable) cartBeansTemp);
            Intent intent=new Intent(CartActivity.this,OrderConfirmUI.class);
            intent.putExtra("IsShop", true);
            intent.putExtras(bundle);
            startActivityForResult(intent, to_order);
            break;
        }
      }
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case to_order:
            // Both outcomes finish the cart with RESULT_OK.
            if (resultCode == RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                setResult(Activity.RESULT_OK);
                finish();
            }

            break;

        }
    }
    @Override
    public void startRequestUrl() {
        super.startRequestUrl();
        // Shared by the delete and change branches; the load branch builds its own.
        FormEncodingBuilder builder=null;
        switch (requestType) {
        case "1":
            showTipMsg("数据加载中");
            FormEncodingBuilder builder1=new FormEncodingBuilder();
            builder1.add("uid", MainApplication.getInstance().userBean.getId());
            builder1.add("token",
                    MainApplication.getInstance().userBean.getUser_token());
            initData(CommunUtils.connectUrl+"m=Api&c=shop&a=orders", builder1, result_ok, ResultNo);
            break;
        case "2":
            showTipMsg("正在删除");
            builder=new FormEncodingBuilder();
            // j counts only the selected rows, so the ids go out as id[0], id[1], and so on; for
            // example, selected rows 0 and 2 are sent as id[0] and id[1].
            int j = 0;
            for (int i = 0; i < cartBeans.size(); i++) {
                if (cartBeans.get(i).isIsSelect()) {
                    builder.add("id[" + j + "]", cartBeans.get(i).getId());
                    j++;
                }

            }
            builder.add("uid", MainApplication.getInstance().userBean.getId());
            builder.add("token",
                    MainApplication.getInstance().userBean.getUser_token());
            initData(CommunUtils.connectUrl+"m=Api&c=shop&a=delorder", builder, delete_ok, ResultNo);
            break;
            case "3":
                showTipMsg("修改中");
                builder=new FormEncodingBuilder();
                builder.add("uid", MainApplication.getInstance().userBean.getId());
                builder.add("token",
                        MainApplication.getInstance().userBean.getUser_token());
                // Requires pid and pnum to be set before requestType "3" is used.
                builder.add("id", pid);
                builder.add("num", pnum);
                initData(CommunUtils.connectUrl+"m=Api&c=shop&a=changeorder", builder, change_ok, ResultNo);
                break;

        }
        
    }
    
}
