/*
 * Hosts the picture and phone consultation fragments and switches between them with a tab radio
 * group. getIntentData first copies the launch extras into public static fields. The fragments
 * read those fields directly, so the values are shared and replaced by each launch. onCreate then
 * adds only the fragment named by type and marks its tab; doClick adds the other fragment the
 * first time its tab is chosen. The header button closes the screen with RESULT_CANCELED.
 */
package com.lorrerix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.WorkBean;

import java.util.List;

/**
 * <p/>
 * 咨询主界面
 */
public class ConsultationActivity extends FragmentActivity {

    private RadioGroup tab_radio_group;
    private RadioButton tabMobile, tabChat;

    /**
     * Index into fragments of the fragment now shown; index holds the tab picked by the latest
     * click.
     */
    private int currentTabIndex;
    private int index;
    private Fragment fragments[];

    /**
     * Shared with the fragments through static access. getStringExtra returns null for a missing
     * extra, so these "" defaults only last until getIntentData runs.
     */
    public static String chatPrice = "", mobilePrice = "", id = "", name = "", section = "", company = "", imgUrl = "";
    public static boolean Is1;//是否只进入图文咨询或电话咨询


    private ConsultationPictureFragment consultationPictureFragment;
    private ConsultationMobileFragment consultationMobileFragment;
    private TextView titleName;

    /**
     * Only "1" (picture) and "2" (phone) select a fragment; any other value adds none and leaves
     * currentTabIndex at 0. If the extra is missing, this is null and the equals call in onCreate
     * throws, so the launching intent must supply it.
     */
    private String type = "";//判断是那个页面点进来得

    private RelativeLayout RlNextBtn;
    public static List<WorkBean> workBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consultation_activity);
        // getIntentData must run before findAllView, which reads Is1 to decide whether to hide the
        // tabs.
        getIntentData();
        findAllView();

        consultationPictureFragment = new ConsultationPictureFragment();
        consultationMobileFragment = new ConsultationMobileFragment();
        fragments = new Fragment[]{consultationPictureFragment,
                consultationMobileFragment};

        if (type.equals("1")) {
            currentTabIndex = 0;
            tabChat.setChecked(true);
            // Only the picture fragment is added here; the phone fragment is added by doClick if
            // that tab is chosen later.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, consultationPictureFragment)
                    .hide(consultationMobileFragment)
                    .show(consultationPictureFragment)
                    .commit();
        } else if (type.equals("2")) {
            currentTabIndex = 1;
            tabMobile.setChecked(true);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, consultationMobileFragment)
                    .hide(consultationPictureFragment)
                    .show(consultationMobileFragment)
                    .commit();
        }
    }

    /*
    用于碎片之间的切换
     */
    public void doClick(View v) {
        // An unrecognised view id keeps the previous index, so such a click changes nothing.
        switch (v.getId()) {
            case R.id.tabChat:
                index = 0;
                break;
            case R.id.tabMobile:
                index = 1;
                break;
        }
        /**点击的tab不是当前选中的tab，切换fragment */
        if (currentTabIndex != index) {
            // Example: while tab 0 is shown, a click on tabMobile hides fragments[0], adds
            // fragments[1] on first use, shows it and sets currentTabIndex to 1. Hiding rather
            // than removing keeps each fragment's view and state.
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            // FragmentManager throws IllegalStateException when a fragment that is already added
            // is added again, so each fragment is added only once.
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        currentTabIndex = index;
    }

    /**
     * 获取上个界面传过来的值
     */
    private void getIntentData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");//跳转类型
        chatPrice = intent.getStringExtra("chatPrice");//图文咨询价格
        mobilePrice = intent.getStringExtra("mobilePrice");//电话咨询价格
        id = intent.getStringExtra("id");                  //用户id
        name = intent.getStringExtra("name");              //医生名字
        section = intent.getStringExtra("section");        //所属科室
        company = intent.getStringExtra("company");       //所属医院名字
        imgUrl = intent.getStringExtra("imgUrl");          //用户头像地址
        Is1 = intent.getBooleanExtra("Is1", false);          //是否只进入图文或者电话咨询
        // Unchecked cast of the serialized schedule; it is null when the extra is absent, which
        // the phone fragment checks before use.
        workBeans = (List<WorkBean>) intent.getSerializableExtra("workBean");
    }

    /*
   关联id
    */
    private void findAllView() {
        titleName = (TextView) findViewById(R.id.title_text);
        titleName.setText("医生咨询");
        RlNextBtn = (RelativeLayout) findViewById(R.id.RlNextBtn);
        RlNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_CANCELED tells the caller nothing was booked; the phone fragment sets
                // RESULT_OK instead after a successful order.
                setResult(RESULT_CANCELED);
                ConsultationActivity.this.finish();
            }
        });

        tabChat = (RadioButton) findViewById(R.id.tabChat);
        tabMobile = (RadioButton) findViewById(R.id.tabMobile);
        tab_radio_group = (RadioGroup) findViewById(R.id.tab_radio_group);
        // With Is1 set the user cannot switch tabs, so only the fragment chosen by type is ever
        // shown.
        if (Is1) {
            tab_radio_group.setVisibility(View.GONE);
        }
    }
}
