/*
 * Sets a withdrawal password that needs an SMS-style verification code. The code button calls the
 * inherited doGetVerCode with the phone from the intent and the purpose "withdraw". Submit
 * requires both the password and the code, then sends them with the stored token. Success closes
 * the screen silently, and failure shows the server's message.
 */
package com.zalmeto.zfxp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.view.DigitalInputView;

import org.json.JSONObject;

/**
 * 设置提现密码
 */
public class SetWithDrawPswActivity extends BaseGetVerCodeActivity {

    /**
     * Extra key for the phone number the verification code is requested for.
     */
    public static final String PHONE = "PHONE";
    private DigitalInputView mPswDiv;

    private EditText mVerCodeEt;
    /**
     * Passed to doGetVerCode along with the phone and purpose.
     */
    private Button mGetVerCodeBtn;
    private String mPhone;

    public static void actionStart(Activity activity, String phone) {
        Intent intent = new Intent(activity, SetWithDrawPswActivity.class);
        intent.putExtra(PHONE, phone);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_withdraw_psw);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);

        }
        findViews();
        initView();
    }


    /**
     * The password input, code field and code button are found under these ids; onClick recognises
     * the code button by the same div_bank_name id.
     */
    private void findViews() {
        mPswDiv = (DigitalInputView) findViewById(R.id.div_name);
        mVerCodeEt = (EditText) findViewById(R.id.div_id_card_num);
        mGetVerCodeBtn = (Button) findViewById(R.id.div_bank_name);
    }

    private void initView() {
        mPhone = getIntent().getStringExtra(PHONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String psw = mPswDiv.getText();
                String verCode = mVerCodeEt.getText().toString();
                // Both values are required; no length or format is checked here.
                if (TextUtils.isEmpty(psw) || TextUtils.isEmpty(verCode)) {
                    baseShowToast(R.string.input_can_not_null);
                    return;
                }
                savePsw(psw, verCode);
                break;
            case R.id.div_bank_name:
                // Requests a code for the phone from the intent; the last argument is passed as
                // null.
                doGetVerCode(mPhone, "withdraw", mGetVerCodeBtn, null);
                break;
        }

    }

    /**
     * 保存密码
     */
    private void savePsw(String psw, String verCode) {
        JSONObject request = mRequestFactory.newSetWithDrawPswRequest(baseGetToken(), psw, verCode);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                // Parsed as a plain Result because only errcode and errmsg are read.
                Result result = mGsonHelper.fromJsonObject(response, Result.class);
                if (result.getErrcode() == 0) {
                    finish();
                } else {
                    baseShowToast(result.getErrmsg());
                }

            }
        };
        mNetWorkHelper.requestNetWork(this, request, mErrorListener, callBack, false);
    }
}
