/*
 * Changes the logged-in user's password. The form needs the current password, the new password and
 * a confirmation, and the confirmation must match the new password. The request is sent with the
 * stored token. On success the new token returned by the server replaces the old one in the local
 * user table, the push client id is bound again and the screen closes.
 */
package com.zalmeto.zfxp.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.ResetPswEntity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.view.DigitalInputView;
import com.igexin.sdk.PushManager;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class ResetPswActivity extends BaseActivity {


    private DigitalInputView mPswDiv;
    private DigitalInputView mNewPswDiv;
    private DigitalInputView mNewPswConfirmDiv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_reset_psw);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);

        }
        findViews();
        initView();
    }

    private void findViews() {
        mPswDiv = (DigitalInputView) findViewById(R.id.div_psw);
        mNewPswDiv = (DigitalInputView) findViewById(R.id.div_new_psw);
        mNewPswConfirmDiv = (DigitalInputView) findViewById(R.id.div_psw_confirm);
    }

    private void initView() {

    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled; an empty field is checked before the mismatch, so it
        // gets the generic message.
        if (v.getId() == R.id.btn_submit) {
            String psw = mPswDiv.getText();
            String newPsw = mNewPswDiv.getText();
            String pswConfirm = mNewPswConfirmDiv.getText();
            if (TextUtils.isEmpty(psw) || TextUtils.isEmpty(newPsw)
                    || TextUtils.isEmpty(pswConfirm)) {
                baseShowToast(R.string.input_can_not_null);
                return;
            } else if (!newPsw.equals(pswConfirm)) {
                baseShowToast("输入密码不一致");
                return;
            }
            resetPsw(psw, newPsw);

        }
    }

    /**
     * 联网修改密码
     */
    private void resetPsw(String psw, String newPsw) {
        // The current token authorises the change; both the old and new passwords go to the
        // server.
        JSONObject request = mRequestFactory.newResetPswRequest(baseGetToken(), psw, newPsw, "");
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<ResetPswEntity> result = mGsonHelper.fromJsonObject(response, ResetPswEntity.class);
                if (result.getErrcode() == 0) {
                    // The server issues a fresh token; it is stored for the current user before
                    // the push binding call below.
                    mUserDBDao.updateToken(baseGetUserId(), result.getData().getToken());
                    baseShowToast("已修改");
                    bindOrUnbindClientId(baseGetToken(), PushManager.getInstance().getClientid(ResetPswActivity.this), "1");
                    finish();
                } else {
                    baseShowToast(result.getErrmsg());
                }

            }
        };
        mNetWorkHelper.requestNetWork(this, request, mErrorListener, callBack, false);
    }

}
