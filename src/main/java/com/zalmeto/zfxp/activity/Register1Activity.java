/*
 * Runs a phone sign-up form. The code button passes the phone number and getVerifyType to the
 * inherited doGetVerCode. The submit button checks the fields before calling submit. Four
 * protected methods supply the title, the verification type, the request and the success message,
 * so a subclass can reuse the whole flow by overriding them. submit sends the request from
 * newSubmitRequest. On errcode 0 it shows the success tip and finishes; any other errcode shows
 * the server's message and keeps the form open.
 */
package com.zalmeto.zfxp.activity;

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
 * 注册账号：手机号、验证码、密码。注册成功后回到登录页登录。
 * 找回密码页面表单相同，继承本页面并换掉下面几个方法
 */
public class Register1Activity extends BaseGetVerCodeActivity {

    private DigitalInputView mPhoneDiv;
    private EditText mVerCodeEt;
    private Button mGetVerCodeBtn;
    private DigitalInputView mPswDiv;
    private DigitalInputView mPswConfirmDiv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getScreenTitle is called before the content view and fields are set up, so an override
        // must not rely on them.
        setTitle(getScreenTitle());
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_register_1);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mPhoneDiv = (DigitalInputView) findViewById(R.id.div_phone);
        mVerCodeEt = (EditText) findViewById(R.id.et_ver_code);
        mGetVerCodeBtn = (Button) findViewById(R.id.btn_get_ver_code);
        mPswDiv = (DigitalInputView) findViewById(R.id.div_psw);
        mPswConfirmDiv = (DigitalInputView) findViewById(R.id.div_psw_confirm);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_ver_code:
                // Reads the phone at tap time; getVerifyType lets a subclass request a different
                // code type with the same button.
                doGetVerCode(mPhoneDiv.getText(), getVerifyType(), mGetVerCodeBtn, mPhoneDiv.getEditText());
                break;
            case R.id.btn_submit:
                String phone = mPhoneDiv.getText();
                String verCode = mVerCodeEt.getText().toString();
                String psw = mPswDiv.getText();
                // All four fields must be non-empty. Checking the confirm field here means the
                // equality test below never compares against an empty confirmation.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verCode)
                        || TextUtils.isEmpty(psw) || TextUtils.isEmpty(mPswConfirmDiv.getText())) {
                    baseShowToast(R.string.input_can_not_null);
                    return;
                } else if (!psw.equals(mPswConfirmDiv.getText())) {
                    baseShowToast("输入密码不一致");
                    return;
                }
                submit(phone, psw, verCode);
                break;
        }
    }

    protected String getScreenTitle() {
        return "注册";
    }

    protected String getVerifyType() {
        return "register";
    }

    /**
     * Arguments go to the factory in the order phone, password, code.
     */
    protected JSONObject newSubmitRequest(String phone, String psw, String verCode) {
        return mRequestFactory.newRegisterRequest(phone, psw, verCode);
    }

    protected String getSuccessTip() {
        // 登录后由登录页保存用户并进入资料上传
        return "注册成功，请登录";
    }

    /**
     * Builds the request through the overridable newSubmitRequest, so this one method serves every
     * subclass.
     */
    private void submit(String phone, String psw, String verCode) {
        JSONObject request = newSubmitRequest(phone, psw, verCode);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result result = mGsonHelper.fromJson(response, Result.class);
                if (result.getErrcode() == 0) {
                    baseShowToast(getSuccessTip());
                    // Closing returns to the previous screen in the task; on failure the form
                    // stays so the user can correct it.
                    finish();
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, request, mErrorListener, callBack, true);
    }
}
