/*
 * Hosts a single MsgSubmitFragment and performs its image upload. A picker result with
 * REQUEST_CODE_CUT that arrives here is read through Matisse. The first picked image is turned
 * into bytes and then Base64 text, and uploadPic sends it. On success, the returned image path is
 * passed to the fragment's uploadImgCallBack.
 */
package com.zalmeto.zfxp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.util.Base64;
import android.view.View;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.ImgUplodEntity;
import com.zalmeto.zfxp.entity.MyFragmentBean;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.fragment.MsgSubmitFragment;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.MyFraPagerAdapter;
import com.zalmeto.zfxp.ui.view.ScrollAbleViewPager;
import com.zalmeto.zfxp.util.MyNewSelectPicUtil;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 线下充值：承载 MsgSubmitFragment。碎片选择的转账凭证图片回到本页面上传，再把地址交给碎片
 */
public class OffLineCzhiActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ScrollAbleViewPager mViewPager;
    /**
     * Kept so the upload callback can deliver the image path to this fragment.
     */
    private MsgSubmitFragment mMsgSubmitFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("线下充值");
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_off_line_czhi);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ScrollAbleViewPager) findViewById(R.id.viewpager);

        mMsgSubmitFragment = new MsgSubmitFragment();
        List<MyFragmentBean> list = new ArrayList<>();
        list.add(new MyFragmentBean(mMsgSubmitFragment, "线下充值"));
        // The pager still gets an adapter, so the fragment is created and attached even though no
        // tabs are shown.
        MyFraPagerAdapter adapter = new MyFraPagerAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // 只有一页，隐藏标签栏
        mTabLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored here after super has seen them.
        if (requestCode == MyNewSelectPicUtil.REQUEST_CODE_CUT && resultCode == RESULT_OK) {
            List<Uri> selected = Matisse.obtainResult(data);
            // An empty selection and a null conversion result both end as null and get the same
            // toast.
            byte[] bytes = selected.size() == 0 ? null
                    : MyNewSelectPicUtil.getByteArrayFromUri(this, selected.get(0), 400, 100);
            if (bytes == null) {
                baseShowToast("没选择图片");
                return;
            }
            // Base64.DEFAULT adds padding and a line break every 76 characters, and the text is
            // sent in that form.
            uploadPic(Base64.encodeToString(bytes, Base64.DEFAULT));
        }
    }

    private void uploadPic(String bs64) {
        JSONObject request = mRequestFactory.newUploadPicRequest(baseGetToken(), bs64);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<ImgUplodEntity> result = mGsonHelper.fromJsonObject(response, ImgUplodEntity.class);
                if (result.getErrcode() == 0) {
                    // On failure the fragment is not called, so it receives no path.
                    mMsgSubmitFragment.uploadImgCallBack(result.getData().getImg_path());
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, request, mErrorListener, callBack, true);
    }
}
