/*
 * Shows the signed-in account's profile: avatar, contact name and phone, business name, creation
 * date, address and three document images. onCreate binds the views in findViews, and then
 * initView calls getUserInfo. getUserInfo sends a token-based request, and its callback fills the
 * bound views from the returned UserInfoEntity. The labels and the default avatar depend on the
 * returned shop type, while the three document images load the same way for every type. The click
 * handler has no cases.
 */
package com.zalmeto.zfxp.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.UserInfoEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.view.DigitalClickItem;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

public class BaseInfoActivity extends BaseActivity{

    private CircleImageView mAvatarCiv;
    private DigitalClickItem mNameDci;
    private DigitalClickItem mPhoneDci;
    private DigitalClickItem mShopNameDci;
    private DigitalClickItem mCreateDateDci;
    private DigitalClickItem mShopAddressDci;
    private TextView mLicenseTv;
    private NetworkImageView mCard1;
    private NetworkImageView mCard2;
    private NetworkImageView mCard3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(this.getTitle().toString());
        setContentView(R.layout.activity_base_info);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        findViews();
        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
        }
    }

    /**
     * Each cast must match the view type in the layout, or startup fails with a
     * ClassCastException.
     */
    private void findViews() {
        mAvatarCiv = (CircleImageView) findViewById(R.id.profile_image);
        mNameDci = (DigitalClickItem) findViewById(R.id.dci_name);
        mPhoneDci = (DigitalClickItem) findViewById(R.id.dci_phone);
        mShopNameDci = (DigitalClickItem) findViewById(R.id.dci_shop_name);
        mCreateDateDci = (DigitalClickItem) findViewById(R.id.dci_build_date);
        mShopAddressDci = (DigitalClickItem) findViewById(R.id.dci_shop_address);
        mLicenseTv  = (TextView) findViewById(R.id.tv_zz);
        mCard1 = (NetworkImageView) findViewById(R.id.iv_card_1);
        mCard2 = (NetworkImageView) findViewById(R.id.iv_card_2);
        mCard3 = (NetworkImageView) findViewById(R.id.iv_card_3);
    }

    private void initView() {
        getUserInfo();
    }

    /**
     * Runs only after findViews, because the callback writes straight into the bound view fields.
     */
    private void getUserInfo() {
        JSONObject params = mRequestFactory.newGetUserInfoRequest(baseGetToken());
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                // Parses data as a single UserInfoEntity.
                Result<UserInfoEntity> entityResult = mGsonHelper.fromJsonObject(response,UserInfoEntity.class);
                if (entityResult.getErrcode()==0){
                    // Types "1" and "2" differ only in the avatar's default drawable and in the
                    // label texts for the name, business name and address rows and the licence
                    // caption. The right-hand values come from the same getters in both cases. Any
                    // other type skips the switch, so the labels keep their layout text and no
                    // avatar load is started, but the document images below still load.
                    switch (entityResult.getData().getShop_type()){
                        case "1":
                            // The third argument is the drawable passed to loadImage along with
                            // the logo thumbnail.
                            mRequestSender.loadImage(entityResult.getData().getLogo_thumb(),mAvatarCiv,R.drawable.ic_mine_shop_defaut);
                            mNameDci.setTvLeftText("店长");
                            mNameDci.setTvRightText(entityResult.getData().getCompany_tentactr());
                            mPhoneDci.setTvRightText(entityResult.getData().getCompany_phone());
                            mShopNameDci.setTvLeftText("店铺名称");
                            mShopNameDci.setTvRightText(entityResult.getData().getCompany_name());
                            mCreateDateDci.setTvRightText(entityResult.getData().getCompany_date());
                            mShopAddressDci.setTvLeftText("店铺地址");
                            mShopAddressDci.setTvRightText(entityResult.getData().getAddress());
                            mLicenseTv.setText("店长身份证及店铺营业执照");
                            break;
                        case "2":
                            mRequestSender.loadImage(entityResult.getData().getLogo_thumb(),mAvatarCiv,R.drawable.ic_mine_company_defaut);
                            mNameDci.setTvLeftText("负责人");
                            mNameDci.setTvRightText(entityResult.getData().getCompany_tentactr());
                            mPhoneDci.setTvRightText(entityResult.getData().getCompany_phone());
                            mShopNameDci.setTvLeftText("公司名称");
                            mShopNameDci.setTvRightText(entityResult.getData().getCompany_name());
                            mCreateDateDci.setTvRightText(entityResult.getData().getCompany_date());
                            mShopAddressDci.setTvLeftText("公司地址");
                            mShopAddressDci.setTvRightText(entityResult.getData().getAddress());
                            mLicenseTv.setText("负责人身份证及公司营业执照");
                            break;
                    }
                    // The front, back and licence images load after the switch, so they are
                    // requested for every shop type.
                    mRequestSender.loadImage(entityResult.getData().getIdcard_before(),mCard1);
                    mRequestSender.loadImage(entityResult.getData().getIdcard_after(),mCard2);
                    mRequestSender.loadImage(entityResult.getData().getLicense(),mCard3);
                }else {
                    baseShowToast(entityResult.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this,params,mErrorListener,callBack,false);
    }
}
