/*
 * Lets the user write a post, attach up to nine pictures and publish it. The grid's list ends with
 * a placeholder item, and uploads are inserted before it. Tapping the placeholder opens the picker
 * for the remaining slots. onActivityResult converts each picked image to Base64 and uploads it,
 * and each successful upload adds its returned image path. On submit, the URLs of the
 * non-placeholder items are collected into a JSON array string and sent with the text. On success
 * the screen sends a community-list refresh broadcast, sets RESULT_OK and closes.
 */
package com.zalmeto.zfxp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.comm.Constants;
import com.zalmeto.zfxp.entity.ImgUplodEntity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.UploadPicEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.UploadPicGvAdapter;
import com.zalmeto.zfxp.util.MyNewSelectPicUtil;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布动态：文字加图片。每张图片选好即上传，发布时提交上传后的图片地址
 */
public class PublishArticleActivity extends BaseActivity {

    /**
     * Counts uploaded pictures only; the placeholder item is not part of this limit.
     */
    private static final int MAX_PIC_NUM = 9;

    private EditText mContentEt;
    private GridView mPicGv;
    private UploadPicGvAdapter mAdapter;
    /**
     * 已上传的图片在前，最后一项是"添加图片"格
     */
    private List<UploadPicEntity> mPicList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("发布动态");
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_publish_article);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mContentEt = (EditText) findViewById(R.id.et_content);
        mPicGv = (GridView) findViewById(R.id.gv_pic);
        initView();
    }

    private void initView() {
        mPicList = new ArrayList<>();
        UploadPicEntity addItem = new UploadPicEntity();
        addItem.setIs_wait_add_pic(true);
        mPicList.add(addItem);
        mAdapter = new UploadPicGvAdapter(this, mPicList);
        mPicGv.setAdapter(mAdapter);
        mPicGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the placeholder opens the picker; taps on uploaded pictures do nothing
                // here.
                if (!mPicList.get(position).isIs_wait_add_pic()) {
                    return;
                }
                // Subtracts one for the placeholder. With 3 uploaded pictures the list has 4
                // items, so leftNum = 9 - (4 - 1) = 6.
                int leftNum = MAX_PIC_NUM - (mPicList.size() - 1);
                // With 9 uploaded pictures the list has 10 items and leftNum is 0, so the toast
                // shows instead of the picker.
                if (leftNum <= 0) {
                    baseShowToast("最多上传" + MAX_PIC_NUM + "张图片");
                    return;
                }
                MyNewSelectPicUtil.selectPicture(PublishArticleActivity.this, leftNum);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            String content = mContentEt.getText().toString();
            // Text is required but pictures are optional, so with no uploads the request carries
            // the string "[]".
            if (TextUtils.isEmpty(content)) {
                baseShowToast(R.string.input_can_not_null);
                return;
            }
            JSONArray pics = new JSONArray();
            for (UploadPicEntity entity : mPicList) {
                if (!entity.isIs_wait_add_pic()) {
                    // pic_url holds the img_path that uploadPic stored from the upload response.
                    pics.put(entity.getPic_url());
                }
            }
            publish(content, pics.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the picker's request code with RESULT_OK; a cancelled pick leaves the
        // list unchanged.
        if (requestCode == MyNewSelectPicUtil.REQUEST_CODE_CUT && resultCode == RESULT_OK) {
            // 每张图片单独上传
            for (Uri uri : Matisse.obtainResult(data)) {
                // An image that yields no bytes is skipped without a message.
                byte[] bytes = MyNewSelectPicUtil.getByteArrayFromUri(this, uri, 400, 100);
                if (bytes != null) {
                    // One request per picture, so a failed upload shows its own error toast and
                    // does not stop the others.
                    uploadPic(Base64.encodeToString(bytes, Base64.DEFAULT));
                }
            }
        }
    }

    private void uploadPic(String bs64) {
        JSONObject request = mRequestFactory.newUploadPicRequest(baseGetToken(), bs64);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<ImgUplodEntity> result = mGsonHelper.fromJsonObject(response, ImgUplodEntity.class);
                if (result.getErrcode() == 0) {
                    UploadPicEntity entity = new UploadPicEntity();
                    // The returned img_path becomes this entity's pic_url, which onClick later
                    // collects for publishing.
                    entity.setPic_url(result.getData().getImg_path());
                    // 插在"添加图片"格之前
                    mPicList.add(mPicList.size() - 1, entity);
                    mAdapter.notifyDataSetChanged();
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, request, mErrorListener, callBack, true);
    }

    private void publish(String content, String pics) {
        JSONObject request = mRequestFactory.publishArticleRequest(baseGetToken(), content, pics);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result result = mGsonHelper.fromJson(response, Result.class);
                if (result.getErrcode() == 0) {
                    // Sent before finish so any receiver registered for
                    // ACTION_REFRESH_COMMUNITY_LIST can reload its list.
                    mLocalBroadcastManager.sendBroadcast(new Intent(Constants.ACTION_REFRESH_COMMUNITY_LIST));
                    baseShowToast("已发布");
                    // Tells a caller that started this screen for a result that a post was
                    // published.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, request, mErrorListener, callBack, true);
    }
}
