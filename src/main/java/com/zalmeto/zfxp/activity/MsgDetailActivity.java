/*
 * Shows one message fetched by id. actionStart puts the id under MSG_ID, and onCreate binds the
 * views and requests the detail. The response callback fills the title, time, description and HTML
 * content, reveals the image view only when a file address is present, and then broadcasts
 * ACTION_REFRESH_MSG_COUNT.
 */
package com.zalmeto.zfxp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.comm.Constants;
import com.zalmeto.zfxp.entity.MsgDetailEntity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.network.NetWorkHelper;

import org.json.JSONObject;

/**
 * 消息详情。读取后通知"我的"页面刷新未读消息数
 */
public class MsgDetailActivity extends BaseActivity {

    /**
     * Intent extra key, also used by the push notification.
     */
    public static final String MSG_ID = "MSG_ID";

    private TextView mTitleTv;
    private TextView mTimeTv;
    private TextView mDescribeTv;
    private TextView mContentTv;
    private NetworkImageView mFileIv;

    public static void actionStart(Activity activity, String msgId) {
        Intent intent = new Intent(activity, MsgDetailActivity.class);
        // Stored under MSG_ID, the same key onCreate reads; a missing extra sends a null id.
        intent.putExtra(MSG_ID, msgId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息详情");
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_msg_detail);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The views must be bound before the request, because its callback writes straight into
        // these fields.
        findViews();
        getMsgDetail(getIntent().getStringExtra(MSG_ID));
    }

    private void findViews() {
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTimeTv = (TextView) findViewById(R.id.tv_time);
        mDescribeTv = (TextView) findViewById(R.id.tv_describe);
        mContentTv = (TextView) findViewById(R.id.tv_content);
        mFileIv = (NetworkImageView) findViewById(R.id.iv_file);
    }

    @Override
    public void onClick(View v) {

    }

    private void getMsgDetail(String msgId) {
        JSONObject params = mRequestFactory.getMsgDetailRequest(baseGetToken(), msgId);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                // fromJsonObject parses the data as a single MsgDetailEntity, unlike the array
                // form used for lists.
                Result<MsgDetailEntity> result = mGsonHelper.fromJsonObject(response, MsgDetailEntity.class);
                if (result.getErrcode() == 0) {
                    MsgDetailEntity entity = result.getData();
                    mTitleTv.setText(entity.getMsg_title());
                    mTimeTv.setText(entity.getCreated_time());
                    mDescribeTv.setText(entity.getDescribe());
                    // Html.fromHtml turns markup in the content into styled text instead of
                    // showing raw tags.
                    mContentTv.setText(Html.fromHtml(entity.getMsg_content()));
                    // 有附图才显示
                    if (!TextUtils.isEmpty(entity.getFile_url())) {
                        // The image view is made visible only here; nothing in this code hides it
                        // again.
                        mFileIv.setVisibility(View.VISIBLE);
                        mRequestSender.loadImage(entity.getFile_url(), mFileIv, R.drawable.ic_case_defaut);
                    }
                    // 消息已读，刷新未读消息数
                    mLocalBroadcastManager.sendBroadcast(new Intent(Constants.ACTION_REFRESH_MSG_COUNT));
                } else {
                    // On error nothing is filled in, and no count refresh is broadcast.
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, params, mErrorListener, callBack, true);
    }
}
