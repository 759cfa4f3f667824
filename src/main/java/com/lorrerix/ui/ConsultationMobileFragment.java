/*
 * Lets the user pick a phone consultation slot from the doctor's schedule, one day at a time, and
 * starts the order screen for it. All input comes from ConsultationActivity's static fields.
 * workBeans gives the days, each with slot strings, and id, name, price and the related fields are
 * forwarded to the order. onActivityCreated binds the views and fills the grid for day
 * curTimeCount; the previous and next buttons move that index and refill it. This fragment is
 * passed to MobileTimeAdapter, and the public selectTime must be non-empty before booking. A
 * RESULT_OK from the order screen closes the host with RESULT_OK.
 */
package com.lorrerix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.MobileTimeAdapter;
import com.lorrerix.bean.DateBean;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p/>
 * 咨询医生电话预约时间碎片
 */
public class ConsultationMobileFragment extends Fragment implements View.OnClickListener {

    private TextView mobilePrice, price, month;
    private GridView timeList;
    private MobileTimeAdapter mobileTimeAdapter;

    private RelativeLayout nextTime, returnTime;
    private Button consultationBtn;

    /**
     * Request code for the order screen, matched in onActivityResult.
     */
    private final int home_order = 0x3EA;//点击进行预约返回
    /**
     * Index into ConsultationActivity.workBeans; onClick keeps it within 0 to size-1 when there is
     * a schedule.
     */
    private int curTimeCount = 0;

    private List<DateBean> dateBeans = new ArrayList<DateBean>();

    private View rootView;
    /**
     * Start text of the chosen slot, such as "14:30"; onClick splits it at the colon, so it must
     * contain one.
     */
    public String selectTime = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept. A view that still has a parent cannot be attached
        // again (Android throws IllegalStateException), so it is detached from its old container
        // before being returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.consultation_mobile_fragment, null);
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
        // Views are bound first because adapterTime writes to month and timeList.
        findAllView();
        adapterTime();
    }

    /**
     * 为时间列表设置适配器
     */
    private void adapterTime() {
        // Read once so every slot of the day is compared with the same instant.
        Long currTime = System.currentTimeMillis();
        // With no schedule the method returns before touching the views, leaving the grid without
        // an adapter and the month label unchanged.
        if (ConsultationActivity.workBeans == null || ConsultationActivity.workBeans.size() <= 0)
            return;
        if (curTimeCount < ConsultationActivity.workBeans.size()) {
            // dateBeans is the adapter's own list, so it is cleared and refilled in place for each
            // day. A slot chosen on another day is dropped with it.
            dateBeans.clear();
            selectTime = "";
            Date date = TimeUtils.getDateFromString(ConsultationActivity.workBeans.get(curTimeCount).getDate(), "yyyyMMdd");
            month.setText(TimeUtils.getTimeAfter(date, 0, "MM/dd"));
            List<String> temps = ConsultationActivity.workBeans.get(curTimeCount).getTime();
            for (String s : temps) {
                // Each entry is "start,flag", e.g. "14:30,1" gives strs[0] "14:30" and strs[1]
                // "1"; only flag "1" is kept.
                String[] strs = s.split(",");
                // The slot text is appended to the date pattern, so formatting yields the day's
                // yyyyMMdd followed by e.g. 14:30. That is read back with yyyyMMddHH:mm into
                // milliseconds for the comparison. An entry without a comma or with unparsable
                // text throws and is skipped by the empty catch.
                try {

                    //只显示可预约且晚于当前时间的时间段
                    if (strs[1].equals("1") && currTime < TimeUtils.dateToLong(TimeUtils.getTimeAfter(date, 0,
                            "yyyyMMdd" + strs[0]),
                            "yyyyMMddHH:mm")) {
                        DateBean dateBean = new DateBean();
                        dateBean.setTime(strs[0]);
                        dateBean.setIsClick(false);
                        dateBeans.add(dateBean);
                    }
                } catch (Exception e) {

                }
            }
            // The adapter is built once over dateBeans; later days refill that same list and only
            // need notifyDataSetChanged.
            if (mobileTimeAdapter == null) {
                mobileTimeAdapter = new MobileTimeAdapter(this, getActivity(), dateBeans);
                timeList.setAdapter(mobileTimeAdapter);
            } else {
                mobileTimeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 绑定id
     */
    private void findAllView() {
        mobilePrice = (TextView) rootView.findViewById(R.id.mobilePrice);
        mobilePrice.setText("¥" + ConsultationActivity.mobilePrice);
        price = (TextView) rootView.findViewById(R.id.price);
        price.setText("¥" + ConsultationActivity.mobilePrice);
        timeList = (GridView) rootView.findViewById(R.id.timeList);
        month = (TextView) rootView.findViewById(R.id.month);
        nextTime = (RelativeLayout) rootView.findViewById(R.id.nextTime);
        nextTime.setOnClickListener(this);
        returnTime = (RelativeLayout) rootView.findViewById(R.id.returnTime);
        returnTime.setOnClickListener(this);
        consultationBtn = (Button) rootView.findViewById(R.id.consultationBtn);
        consultationBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consultationBtn://点击立即预约
                // adapterTime clears selectTime on every refill, so a slot must be chosen on the
                // day now shown.
                if (selectTime.equals("")) {
                    CustomUtils.showTipShort(getActivity(), "请先选择时间");
                    return;
                }
                Intent intent = new Intent(getActivity(), ConsultationMobileOrderActivity.class);
                intent.putExtra("id", ConsultationActivity.id);
                intent.putExtra("name", ConsultationActivity.name);
                intent.putExtra("price", ConsultationActivity.mobilePrice);
                intent.putExtra("section", ConsultationActivity.section);
                intent.putExtra("company", ConsultationActivity.company);
                intent.putExtra("imgUrl", ConsultationActivity.imgUrl);
                String[] time = selectTime.split(":");
                // The time extra is the day's yyyyMMdd plus hours and minutes without the colon;
                // e.g. a selection of 14:30 appends 1430.
                intent.putExtra("time", ConsultationActivity.workBeans.get(curTimeCount).getDate() + time[0] + time[1]);
                startActivityForResult(intent, home_order);
                break;
            case R.id.returnTime:
                // On the first day this clamps back to 0, but the refill still runs and clears any
                // chosen slot; nextTime behaves the same on the last day.
                curTimeCount--;
                if (curTimeCount < 0) {
                    curTimeCount = 0;
                }
                adapterTime();
                break;
            case R.id.nextTime:
                curTimeCount++;
                // With an empty schedule this leaves curTimeCount at -1; adapterTime then returns
                // early, and the next returnTime press resets it to 0.
                if (ConsultationActivity.workBeans != null && curTimeCount >= ConsultationActivity.workBeans.size()) {
                    curTimeCount = ConsultationActivity.workBeans.size() - 1;
                }
                adapterTime();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case home_order:
                // Only RESULT_OK is acted on: the host activity passes RESULT_OK to its caller and
                // closes, while any other result leaves this screen open for another choice.
                if (resultCode == FragmentActivity.RESULT_OK) {
                    getActivity().setResult(FragmentActivity.RESULT_OK);
                    getActivity().finish();
                }
                break;
        }
    }
}
