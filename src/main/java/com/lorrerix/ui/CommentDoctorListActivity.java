/*
 * Loads and lists the comments for the id passed in the launching intent. onCreate installs a
 * handler, sets requestType to "1" and calls startRequestUrl. That call posts the id with page 1
 * to the comments endpoint through the inherited initData, handing it result_ok and ResultNo. The
 * handler answers those same codes. On result_ok it reads the comment list from the inherited
 * baseBean and binds it to the ListView. On ResultNo it shows baseBean's info text as a short tip.
 */
package com.lorrerix.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.CommentDoctorAdapter;
import com.lorrerix.bean.CommentBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

public class CommentDoctorListActivity extends BaseActivity {
    private List<CommentBean> commentBeans;
    private ListView commentList;
    private String id;

    /**
     * Passed to initData as the success code and matched in the handler; ResultNo is the inherited
     * failure code used the same way.
     */
    private final int result_ok = 0x3E9;//评论返回的返回码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_doctor_list_activity);
        id = getIntent().getStringExtra("id");
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case result_ok:
                        // Each success replaces the list and builds a new adapter rather than
                        // appending, and only page 1 is ever requested, so the list holds that
                        // page alone.
                        commentBeans = baseBean.getData().getMsgData().getCommentList();
                        adapterComment();
                        break;
                    case ResultNo:
                        CustomUtils.showTipShort(CommentDoctorListActivity.this, baseBean.getData().getInfo());
                        break;
                }
            }
        };
        findAllView();
        // requestType must be set before startRequestUrl, which switches on it; a null value would
        // make that String switch throw NullPointerException.
        requestType = "1";
        startRequestUrl();
    }

    /*
    绑定id
     */
    private void findAllView() {
        setTitle("评论列表");
        commentList = (ListView) findViewById(R.id.commentList);
    }

    /*
    为评论列表所用的适配器
     */
    private void adapterComment() {
        CommentDoctorAdapter commentAdapter = new CommentDoctorAdapter(this, commentBeans);
        commentList.setAdapter(commentAdapter);
    }

    @Override
    public void startRequestUrl() {
        super.startRequestUrl();
        switch (requestType) {
            case "1":
                FormEncodingBuilder builder1 = new FormEncodingBuilder();
                builder1.add("id", id);
                builder1.add("page", "1");
                Log.i("", "============================" + id);
                initData(CommunUtils.connectUrl + "m=Api&c=index&a=comments", builder1, result_ok, ResultNo);
                break;
        }
    }
}
