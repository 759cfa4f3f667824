/*
 * Shows the signed-in user's own reward posts as a list, or a placeholder when there are none.
 * onCreate binds the views and installs a handler. It then sets requestType to "1" and calls
 * startRequestUrl, which posts the user's uid and token to the "myxs" endpoint. The reply comes
 * back to the handler as result_ok or ResultNo. On success the list gets a new adapter whose rows
 * open the comment screen. After RewardActivity returns RESULT_OK under request code 300, the same
 * request runs again to reload the list.
 */
package com.lorrerix.ui.perinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.RewardAdapter;
import com.lorrerix.bean.XXBean;
import com.lorrerix.ui.RewardActivity;
import com.lorrerix.ui.RewardCommentActivity;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.widget.AutoRefreshListView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

/**
 * 我的悬赏
 */
public class MyReward extends BaseActivity {
    private AutoRefreshListView rewardList;
    private RewardAdapter rewardAdapter;
    /**
     * Holds the latest list from the server; the row click listener indexes into it, so it must
     * stay in step with the adapter.
     */
    private List<XXBean> rewardBeans;
    private RelativeLayout RlXs;//没数据
    /**
     * Message code passed to initData as the success code and matched in the handler's switch.
     */
    private final int result_ok = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_reward_activity);
        findAllView();
        // Created before the first request is started, so the handler exists by the time a reply
        // is dispatched to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case result_ok:
                        // Reads the list out of baseBean, the parsed reply to the last request.
                        rewardBeans = baseBean.getData()
                                .getMsgData().getXxList();
                        // Both a null list and an empty one show the placeholder. The old adapter,
                        // if there is one, is left attached.
                        if (rewardBeans == null || rewardBeans.size() < 1) {
                            RlXs.setVisibility(View.VISIBLE);
                        } else {
                            RlXs.setVisibility(View.GONE);
                            adapterReward();
                        }
                        break;
                    case ResultNo:
                        RlXs.setVisibility(View.VISIBLE);
                        // The placeholder is shown and the server's info text is displayed as a
                        // toast.
                        Toast.makeText(MyReward.this, baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }

        };
        // Only "1" is handled by startRequestUrl, so this selects the reward-list request.
        requestType = "1";
        startRequestUrl();
    }

    public void doClick(View v) {
        Intent intent = new Intent(this, RewardActivity.class);
        // Request code 300 is matched in onActivityResult to refresh the list once a reward has
        // been posted.
        startActivityForResult(intent, 300);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 300:
                if (resultCode == RESULT_OK) {
                    // The list is reloaded only when the screen returns RESULT_OK; cancelling
                    // leaves the list unchanged.
                    requestType = "1";
                    startRequestUrl();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 悬赏
     */
    private void adapterReward() {
        // Each load builds a fresh adapter over the new list instead of updating the old one.
        rewardAdapter = new RewardAdapter(this, rewardBeans);
        rewardList.setAdapter(rewardAdapter);
        rewardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyReward.this, RewardCommentActivity.class);
                Bundle bundle = new Bundle();
                // The clicked position is reduced by one before indexing, so position 1 maps to
                // rewardBeans[0].
                bundle.putSerializable("rewardBean", rewardBeans.get(position - 1));
                intent.putExtra("id", rewardBeans.get(position - 1).getId());
                // Passes the flag true to RewardCommentActivity along with the bean and its id.
                intent.putExtra("IsAccepts", true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void findAllView() {
        setTitle("我的悬赏");
        rewardList = (AutoRefreshListView) findViewById(R.id.rewardList);
        RlXs = (RelativeLayout) findViewById(R.id.RlXs);
    }

    @Override
    public void startRequestUrl() {
        super.startRequestUrl();
        // A loading tip is shown before the request starts.
        showTipMsg("数据加载中");
        switch (requestType) {
            case "1":// 请求我的悬赏信息
                FormEncodingBuilder builder = new FormEncodingBuilder();
                builder.add("uid", MainApplication.getInstance().userBean.getId());
                builder.add("token", MainApplication.getInstance().userBean.getUser_token());
                // result_ok and ResultNo are the success and failure message codes the handler
                // switches on.
                initData(CommunUtils.connectUrl + "m=api&c=Index&a=myxs", builder, result_ok, ResultNo);
                break;
            default:
                break;
        }
    }
}
