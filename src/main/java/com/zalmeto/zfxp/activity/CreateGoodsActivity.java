/*
 * Collects a custom item's name, price, unit, memo and material and submits them through the
 * inherited addOrEditCusGoods. The page does not close on submit. It waits for the
 * INTENT_REFRESH_CUS_GOODS_LIST local broadcast, registered in onCreate and unregistered in
 * onDestroy, and finishes when that arrives.
 */
package com.zalmeto.zfxp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.comm.Constants;
import com.zalmeto.zfxp.ui.view.DigitalInputView;

/**
 * 新建自定义项目
 */
public class CreateGoodsActivity extends BaseActivity {

    private DigitalInputView mNameDiv;
    private DigitalInputView mPriceDiv;
    private DigitalInputView mUnitDiv;
    private DigitalInputView mMemoDiv;
    private DigitalInputView mMaterialDiv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("新建自定义项目");
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_create_goods);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mNameDiv = (DigitalInputView) findViewById(R.id.div_name);
        mPriceDiv = (DigitalInputView) findViewById(R.id.div_price);
        mUnitDiv = (DigitalInputView) findViewById(R.id.div_unit);
        mMemoDiv = (DigitalInputView) findViewById(R.id.div_memo);
        mMaterialDiv = (DigitalInputView) findViewById(R.id.div_material);
        // addOrEditCusGoods 成功时才发此广播，收到即关闭页面
        mLocalBroadcastManager.registerReceiver(mReceiver, new IntentFilter(Constants.INTENT_REFRESH_CUS_GOODS_LIST));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            String name = mNameDiv.getText();
            String price = mPriceDiv.getText();
            String unit = mUnitDiv.getText();
            // Memo and material are optional; only name, price and unit must be non-empty.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(price) || TextUtils.isEmpty(unit)) {
                baseShowToast(R.string.input_can_not_null);
                return;
            }
            try {
                // The parsed value is discarded and the original string is sent, so "12.5" passes
                // unchanged while "abc" is rejected.
                Double.valueOf(price);
            } catch (Exception e) {
                baseShowToast("单价转化异常");
                return;
            }
            addOrEditCusGoods("", name, mMemoDiv.getText(), mMaterialDiv.getText(), price, unit);
        }
    }

    /**
     * Any matching broadcast closes the page, whatever the intent carries.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onDestroy() {
        // Unregistering before super keeps the receiver from outliving the page and calling finish
        // on a destroyed activity.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
