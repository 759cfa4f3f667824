/*
 * Shows the user's saved delivery addresses, lets them add, edit, delete or set a default, and
 * returns a chosen address to the screen that opened it. onCreate installs a Handler and then
 * loads the list with requestType "1". setDefault and delete store the target id (and the default
 * flag) in fields, then call startRequestUrl. startRequestUrl tags each request with a message
 * code, and the handler uses that code to update addBeans in place before refreshing the adapter.
 * Tapping a row returns that address with RESULT_OK; back returns RESULT_CANCELED with an IsDel
 * flag, plus the current default address if the caller's address was deleted.
 */
package com.lorrerix.ui.shopdetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.AddressListAdapter;
import com.lorrerix.bean.AddressBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.widget.AutoRefreshListView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.ArrayList;
import java.util.List;

public class AddressListUI extends BaseActivity implements View.OnClickListener {
    /**
     * result_ok, set_ok and delete_ok are handler message codes for server replies; add_ok and
     * edit_ok are request codes for startActivityForResult, so their values must stay distinct.
     */
    private final int        result_ok  = 1001;
    private final int        add_ok     = 1002;
    private final int        set_ok     = 1003;
    private final int        delete_ok  = 1004;
    private final int        edit_ok    = 1005;

    private Button           add;
    private List<AddressBean> addBeans;
    private AddressListAdapter aAdapter;
    private AutoRefreshListView address;
    /**
     * Id passed in by the launching intent; it becomes "-1" once that address is deleted here, and
     * both back paths check for that value.
     */
    private String           idTemp;
    /**
     * Id of the address in the latest set-default or delete request; the handler matches rows
     * against it when the reply arrives.
     */
    private String           id          = "";
    /**
     * Flag passed to delete; in delete_ok, only "1" lets the server-named address become the new
     * default.
     */
    private String           IsDef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list_activity);
        setTitle("收货地址");
        idTemp = getIntent().getStringExtra("id");

        address = (AutoRefreshListView) findViewById(R.id.addressList);
        add = (Button) findViewById(R.id.add_address);

        add.setOnClickListener(this);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case result_ok: { // 获取信息
                    // A missing or empty list goes straight to the add screen, and the new address
                    // comes back under add_ok.
                    if (baseBean.getData().getMsgData().getExpressList() == null
                            || baseBean.getData().getMsgData().getExpressList()
                                    .size() < 1) {

                        Intent intent = new Intent(AddressListUI.this,
                                AddAddressUI.class);
                        startActivityForResult(intent, add_ok);
                    } else {

                        // The adapter is created only on the first non-empty load; later loads
                        // refill the same addBeans list so the adapter's data stays in step.
                        if (aAdapter == null) {
                            addBeans = baseBean.getData().getMsgData()
                                    .getExpressList();
                            adapter();
                        } else {
                            addBeans.clear();
                            addBeans.addAll(baseBean.getData().getMsgData()
                                    .getExpressList());
                            aAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
                case set_ok: { // 设置默认
                    // State "1" marks the default. The row whose id matches gets "1" and every
                    // other row gets "0", so at most one row is the default.
                    for (int i = 0; i < addBeans.size(); i++) {
                        if (addBeans.get(i).getId().equals(id)) {
                            addBeans.get(i).setState("1");
                        } else {
                            addBeans.get(i).setState("0");
                        }
                    }
                    aAdapter.notifyDataSetChanged();
                }
                break;
                case delete_ok: {// 删除地址
                    // The reply's user object carries the id of the address that is now the
                    // default; "0" means there is none.
                    String defid = baseBean.getData().getMsgData()
                            .getUserObject().getId();
                    // When the caller's own address is deleted, idTemp is set to "-1" so that back
                    // returns the new default instead.
                    if (idTemp.equals(id)) {
                        idTemp = "-1";
                    }
                    // Only the first row with a matching id is removed.
                    for (int i = 0; i < addBeans.size(); i++) {
                        if (addBeans.get(i).getId().equals(id)) {
                            addBeans.remove(i);
                            break;
                        }
                    }
                    // Example: deleting default address "5" with IsDef "1", and the reply gives
                    // defid "8", sets row "8" to state "1".
                    if (IsDef.equals("1") && !defid.equals("0")) {

                        for (int i = 0; i < addBeans.size(); i++) {
                            if (defid.equals(addBeans.get(i).getId())) {
                                addBeans.get(i).setState("1");
                            }

                        }
                    }

                    aAdapter.notifyDataSetChanged();

                }
                break;
                // ResultNo is the failure code passed to initData for every request here; the
                // server's info text is shown.
                case ResultNo: {
                    CustomUtils.showTipShort(AddressListUI.this,
                            baseBean.getData().getInfo());

                } break;
                }
 
            }

        };
        // requestType picks the branch in startRequestUrl; "1" fetches the list.
        requestType = "1";
        startRequestUrl();
    }

    @Override
    protected void setTitle(String title) {
        // This override also wires the title bar's RlNextBtn to the same return logic as the back
        // key.
        titleName = (TextView) findViewById(R.id.title_text);
        titleName.setText(title);
        RlNextBtn = (RelativeLayout) findViewById(R.id.RlNextBtn);
        RlNextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // When idTemp is "-1", the first row with state "1" is returned as the
                // replacement; if no row has that state, the bundle is empty.
                if (idTemp.equals("-1")) {
                    intent.putExtra("IsDel", true);
                    for (AddressBean addressBean : addBeans) {
                        if (addressBean.getState().equals("1")) {
                            bundle.putSerializable("addressBean", addressBean);
                            break;

                        }

                    }
                    intent.putExtras(bundle);
                } else {
                    intent.putExtra("IsDel", false);
                }
                setResult(Activity.RESULT_CANCELED, intent);
                finish();

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 means a held key acts only once; the result is set before finish so
        // the caller receives it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            if (idTemp.equals("-1")) {
                intent.putExtra("IsDel", true);
                for (AddressBean addressBean : addBeans) {
                    if (addressBean.getState().equals("1")) {
                        bundle.putSerializable("addressBean", addressBean);
                        break;

                    }

                }
                intent.putExtras(bundle);
            } else {
                intent.putExtra("IsDel", false);
            }
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void adapter() {
        // The adapter keeps a reference to addBeans, so every later change mutates that list and
        // then calls notifyDataSetChanged.
        aAdapter = new AddressListAdapter(this, addBeans);
        address.setAdapter(aAdapter);
        address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Bundle bundle = new Bundle();
                // The row index is the click position minus one; for example, position 1 returns
                // addBeans.get(0).
                bundle.putSerializable("addressBean",
                        addBeans.get(position - 1));
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();

            }
        });

    }

    @Override
    public void startRequestUrl() {
        super.startRequestUrl();
        // Every branch sends uid and token. Branches "2" and "3" also send the id field, which
        // must be set before this call.
        switch (requestType) {
        case "1":// 获取信息
            showTipMsg("数据加载中");
            FormEncodingBuilder builder = new FormEncodingBuilder();
            builder.add("uid", MainApplication.getInstance().userBean.getId());
            builder.add("token", MainApplication.getInstance().userBean
                    .getUser_token());

            // The handler receives result_ok on success; for every request in this screen, failure
            // arrives as ResultNo.
            initData(CommunUtils.connectUrl + "m=api&c=person&a=getexpress",
                    builder, result_ok, ResultNo);
            break;
        case "2":// 删除地址
            showTipMsg("删除中...");
            FormEncodingBuilder builder2 = new FormEncodingBuilder();
            builder2.add("uid", MainApplication.getInstance().userBean.getId());
            builder2.add("token", MainApplication.getInstance().userBean
                    .getUser_token());
            builder2.add("id", id);

            initData(CommunUtils.connectUrl + "m=api&c=person&a=delexpress",
                    builder2, delete_ok, ResultNo);
            break;
        case "3":// 设置默认地址
            showTipMsg("设置默认地址。。。");
            FormEncodingBuilder builder3 = new FormEncodingBuilder();
            builder3.add("uid", MainApplication.getInstance().userBean.getId());
            builder3.add("token", MainApplication.getInstance().userBean
                    .getUser_token());
            builder3.add("id", id);

            initData(CommunUtils.connectUrl + "m=api&c=person&a=setexp",
                    builder3, set_ok, ResultNo);
            break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.add_address:
            Intent intent = new Intent(AddressListUI.this, AddAddressUI.class);
            startActivityForResult(intent, add_ok);
            break;

        }

    }

    /**
     * The local default flag changes only after the server replies, in the set_ok branch.
     */
    public void setDefault(String id) {
        this.id = id;
        requestType = "3";
        startRequestUrl();
    }

    /**
     * Nothing is removed locally until the delete_ok reply arrives.
     */
    public void delete(String id, String IsDef) {
        this.id = id;
        this.IsDef = IsDef;
        requestType = "2";
        startRequestUrl();
    }

    public void startEdit(AddressBean addressBean) {
        Intent intent = new Intent(AddressListUI.this, AddAddressUI.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("addressBean", addressBean);
        intent.putExtras(bundle);
        // The edited address comes back under edit_ok and is merged into the matching row.
        startActivityForResult(intent, edit_ok);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case add_ok:
            if (resultCode == RESULT_OK) {
                AddressBean addressBean = (AddressBean) data
                        .getSerializableExtra("addressBean");
                // A null adapter means the list was empty at load time, so a fresh list and
                // adapter are built around the new address.
                if (aAdapter == null) {
                    addBeans = new ArrayList<AddressBean>();
                    addBeans.add(addressBean);
                    adapter();
                } else {
                    addBeans.add(addressBean);
                    aAdapter.notifyDataSetChanged();
                }
            }

            break;
        case edit_ok:
            if (resultCode != RESULT_OK)
                break;
            AddressBean addressBeanTemp = (AddressBean) data
                    .getSerializableExtra("addressBean");
            // Fields are copied into the row with the same id rather than replacing it. The state
            // field is not copied, so the row's default flag is kept.
            for (AddressBean addressBean : addBeans) {

                if (addressBeanTemp.getId().equals(addressBean.getId())) {
                    addressBean.setName(addressBeanTemp.getName());
                    addressBean.setMobile(addressBeanTemp.getMobile());
                    addressBean.setArea(addressBeanTemp.getArea());
                    addressBean.setAddress(addressBeanTemp.getAddress());
                    addressBean.setCode(addressBeanTemp.getCode());
                    break;
                }
            }
            aAdapter.notifyDataSetChanged();
            break;
        }

    }
}
