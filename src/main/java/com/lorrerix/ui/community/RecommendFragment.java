/*
 * Shows recommended forum topics in a pull-to-refresh list and starts loading page 1 as soon as
 * the activity is created. onActivityCreated binds the list, installs the handler and sends the
 * first request, in that order. startRequestUrl builds a GET URL from page and limit. The handler
 * then either replaces the list or appends a page, according to the success code passed to
 * initData. The refresh listeners set page and requestType just before each request, and the
 * failure branch reads them back.
 */
package com.lorrerix.ui.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseFragment;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.CommunityAdapter;
import com.lorrerix.bean.CommunityBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.widget.AutoRefreshListView;

import java.util.List;

/**
 * 推荐
 */
public class RecommendFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls so the same inflated layout is returned each time.
     */
    private View rootView;
    private AutoRefreshListView communityList;
    private CommunityAdapter cAdapter;
    private List<CommunityBean> beans;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recommended_layout, null);
        }

        // A view that still has a parent cannot be added to a new container, so it is detached
        // before being returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // page and limit must be set before the first startRequestUrl below, because both go into
        // the URL.
        page = 1;
        limit = 10;
        communityList = (AutoRefreshListView) rootView.findViewById(R.id.communityList);
        communityList.setIsHeadVisible(true);
        communityList.setIsFooterVisible(true);

        // The handler has to exist before the request below, since initData is given codes that
        // this handler matches.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case result_ok:
                        // A refresh takes the reply's topic list as beans and rebuilds the adapter
                        // and listeners through adapter().
                        communityList.onRefreshFinished(true);
                        beans = baseBean.getData().getMsgData().getTopicList();
                        adapter();
                        break;
                    case more_result_ok:
                        communityList.onRefreshFinished(true);
                        // Adds the next page to the list object handed to CommunityAdapter, then
                        // notifies it so the rows appear.
                        beans.addAll(baseBean.getData().getMsgData().getTopicList());
                        cAdapter.notifyDataSetChanged();
                        break;
                    case ResultNo:
                        communityList.onRefreshFinished(true);
                        // A failed next page is asked for again by the next footer pull.
                        if (requestType.equals("2"))
                            page--;
                        Toast.makeText(getActivity(), baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        /**
         * 刷新数据
         */
        requestType = "1";
        startRequestUrl();
    }

    /**
     * 适配器
     */
    private void adapter() {
        cAdapter = new CommunityAdapter(getActivity(), beans);
        communityList.setAdapter(cAdapter);
        communityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DiscussActivity.class);
                // The row id, not position, indexes beans; the chosen topic's id is sent to
                // DiscussActivity as extra "id".
                intent.putExtra("id", beans.get((int) id).getId());
                startActivity(intent);
            }
        });
        communityList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void toHeadRefresh() {
                // Example: the first load asks for page 1. A pull-down resets to 1, and each
                // footer pull adds one.
                page = 1;
                requestType = "1";
                startRequestUrl();
            }

            @Override
            public void toFooterRefresh() {
                page = page + 1;
                requestType = "2";
                startRequestUrl();
            }
        });
    }


    /**
     * page counts from 1; limit is the page size, 10, set in onActivityCreated.
     */
    private int page;
    private int limit;
    /**
     * Codes matched by the handler's switch; they must stay distinct from each other and from
     * ResultNo.
     */
    private final int result_ok = 1001;
    private final int more_result_ok = 1002;

    @Override
    public void startRequestUrl() {
        // Only "1" and "2" send a request. For page 3 the URL ends
        // "c=Forum&a=topic&sort=recommend&page=3&limit=10".
        switch (requestType) {
            case "1"://刷新数据
                showTipMsg("刷新数据.....");
                initData(CommunUtils.connectUrl + "c=Forum&a=topic&sort=recommend&page=" + page
                        + "&limit=" + limit, result_ok, ResultNo);
                break;
            case "2"://上啦加载更多
                initData(CommunUtils.connectUrl + "c=Forum&a=topic&sort=recommend&page=" + page
                        + "&limit=" + limit, more_result_ok, ResultNo);
                break;
        }

    }
}
