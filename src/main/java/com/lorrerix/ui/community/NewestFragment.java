/*
 * Shows the newest forum topics in a pull-to-refresh list, and loads the first page only when the
 * tab first becomes visible. setUserVisibleHint binds the list and starts the request.
 * startRequestUrl builds a GET URL from page and limit and hands message codes to initData. The
 * handler made in onActivityCreated turns those codes into a fresh list, an appended page or a
 * toast. The listeners set requestType and page just before each request, and the failure branch
 * reads them back.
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

public class NewestFragment extends BaseFragment {

    /**
     * Set when the first load starts and never cleared, so later visibility changes do not reload;
     * only a pull-down fetches page 1 again.
     */
    private boolean IsLoad;
    private View rootView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() stays false until the view is attached, so a hint that arrives earlier loads
        // nothing, and the load waits for the next hint.
        if (isVisible() && isVisibleToUser) {//屏幕可见并且尚未加载
            if (!IsLoad) {
                IsLoad = true;
                // initView must run before startRequestUrl because it sets page and limit, which
                // go into the URL; run the other way round, the first request would carry
                // page=0&limit=0.
                initView();
                requestType = "1";
                startRequestUrl();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private AutoRefreshListView communityList;
    private CommunityAdapter cAdapter;
    private List<CommunityBean> beans;

    private void initView() {
        page = 1;
        limit = 10;
        communityList = (AutoRefreshListView) rootView.findViewById(R.id.communityList);
        communityList.setIsHeadVisible(true);
        communityList.setIsFooterVisible(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept and reused across onCreateView calls. Removing it from its old
        // parent lets it be returned again, since a view that still has a parent cannot be added
        // to a new one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recommended_layout, null);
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
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case result_ok:
                        // Every branch first ends the list's refresh state, so the header or
                        // footer spinner stops whatever the outcome. A refresh replaces beans with
                        // the new page, and adapter() then builds a new adapter and registers the
                        // listeners again.
                        communityList.onRefreshFinished(true);
                        beans = baseBean.getData().getMsgData().getTopicList();
                        adapter();
                        break;
                    case more_result_ok:
                        communityList.onRefreshFinished(true);
                        // Appends to the same list object that adapter() gave to CommunityAdapter,
                        // then notifies it so the new rows show below the old ones.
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
                // The row id, not position, is used as the index into beans; the topic's id goes
                // to DiscussActivity under the key "id".
                intent.putExtra("id", beans.get((int) id).getId());
                startActivity(intent);
            }
        });
        communityList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void toHeadRefresh() {
                // Example: the first load sends page=1&limit=10. After a pull-down, page is 1 again,
                // and two footer pulls then ask for pages 2 and 3.
                page = 1;
                requestType = "1";
                startRequestUrl();
            }

            @Override
            public void toFooterRefresh() {
                // No upper bound is checked here; whatever the server returns for a page past the
                // end is what gets appended.
                page = page + 1;
                requestType = "2";
                startRequestUrl();
            }
        });
    }


    /**
     * page counts from 1; limit is the page size, 10, set in initView.
     */
    private int page;
    private int limit;
    /**
     * Message codes passed to initData and matched in the handler; they must differ from each
     * other and from ResultNo.
     */
    private final int result_ok = 1001;
    private final int more_result_ok = 1002;

    @Override
    public void startRequestUrl() {
        // Any requestType other than "1" or "2" sends nothing. Both cases build the same URL, e.g.
        // connectUrl + "c=Forum&a=topic&sort=new&page=2&limit=10" for the first footer pull, and
        // differ only in the success code and in the tip shown on refresh.
        switch (requestType) {
            case "1"://刷新数据
                showTipMsg("刷新数据.....");
                initData(CommunUtils.connectUrl + "c=Forum&a=topic&sort=new&page=" + page + "&limit=" + limit,
                        result_ok, ResultNo);
                break;
            case "2"://上啦加载更多
                initData(CommunUtils.connectUrl + "c=Forum&a=topic&sort=new&page=" + page + "&limit=" + limit,
                        more_result_ok, ResultNo);
                break;
        }

    }
}
