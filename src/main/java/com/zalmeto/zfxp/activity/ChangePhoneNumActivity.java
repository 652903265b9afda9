/*
 * Shows the currently bound phone number, masked, and lets the user bind a new number with a
 * verification code. initView fetches the user profile to fill the masked number. The get-code
 * button passes the typed number to doGetVerCode with the "change_mobile" purpose. Submit needs
 * both the number and the code, sends the change request, and on success shows the completion
 * layout and broadcasts that user info should be reloaded.
 */
package com.zalmeto.zfxp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.UserInfoEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.view.DigitalInputView;
import com.solletor.common_util.CommonUtil;

import org.json.JSONObject;

/**
 * 更改手机号码页面
 */

public class ChangePhoneNumActivity extends BaseGetVerCodeActivity
{
    private DigitalInputView mPhoneNumDiv;
    private EditText mVerCodeEt;
    private Button mGetVerCodeBtn;

    /**
     * Completion layout that the success callback makes visible.
     */
    private LinearLayout mLlFinishLayout;
    private TextView mCurBindPhoneTv;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_change_phone_num);
        ActionBar actionBar =getSupportActionBar();
        if(actionBar!=null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        findViews();
        initView();
    }

    private void findViews()
    {
        mCurBindPhoneTv=(TextView)findViewById(R.id.tv_cur_bind_phone);
        mPhoneNumDiv=(DigitalInputView)findViewById(R.id.div_phone);
        mVerCodeEt=(EditText)findViewById(R.id.et_ver_code);
        mGetVerCodeBtn=(Button)findViewById(R.id.btn_get_ver_code);
        mLlFinishLayout=(LinearLayout)findViewById(R.id.ll_empty_layout);
    }

    private void initView()
    {
        getUserInfo();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_return:
                finish();
                break;

            case R.id.btn_get_ver_code:
                // Passes the "change_mobile" purpose plus the button and input view for the
                // inherited verification-code flow to use.
                doGetVerCode(mPhoneNumDiv.getText(), "change_mobile",mGetVerCodeBtn,mPhoneNumDiv.getEditText());
                break;

            case R.id.btn_submit:
                String phoneNum=mPhoneNumDiv.getText();
                String verCode=mVerCodeEt.getText().toString();
                // An empty number or code stops the submit with a toast before any request is
                // sent.
                if(TextUtils.isEmpty(phoneNum)||TextUtils.isEmpty(verCode))
                {
                    baseShowToast(R.string.input_can_not_null);
                    return;
                }
                // Hides the keyboard before the request, so the result or toast isn't covered.
                CommonUtil.hideKeyboard(ChangePhoneNumActivity.this,mVerCodeEt);
                changePhone(phoneNum,verCode);
                break;
        }
    }

    private void changePhone(String phoneNum,String verCode)
    {
        JSONObject jsonObject=mRequestFactory.newChangePhoneRequest(baseGetToken(), phoneNum, verCode);
        NetWorkHelper.ResponseCallBack responseCallBack=new NetWorkHelper.ResponseCallBack()
        {
            @Override
            public void callBack(String response)
            {
                Result<String> result=mGsonHelper.fromJson(response, Result.class);
                if(result.getErrcode()== 0)
                {
                    mLlFinishLayout.setVisibility(View.VISIBLE);
                    // Asks other screens showing user info to reload it, since the bound number
                    // has changed.
                    mLocalBroadcastManager.sendBroadcast(new Intent("ACTION_REFRESH_USER_INFO"));
                }
                else
                {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this,jsonObject, mErrorListener,responseCallBack, false);
    }

    private void getUserInfo()
    {
        JSONObject jsonObject=mRequestFactory.newGetUserInfoRequest(baseGetToken());
        NetWorkHelper.ResponseCallBack responseCallBack=new NetWorkHelper.ResponseCallBack()
        {
            @Override
            public void callBack(String response)
            {
                Result<UserInfoEntity> result=mGsonHelper.fromJsonObject(response, UserInfoEntity.class);
                if(result.getErrcode()== 0)
                {
                    // Shows the number returned by the server, masked by replacePhone.
                    mCurBindPhoneTv.setText("已绑定手机号码:"+replacePhone(result.getData().getMobile_phone()));
                }
                else
                {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this,jsonObject,mErrorListener, responseCallBack, false);
    }

    /**
     * Replaces the characters at indexes 3 to 6 with '*', so "13812345678" becomes "138****5678".
     * Null, empty, or up to six characters come back unchanged. A seven-character value keeps only
     * its first three characters visible.
     */
    private String replacePhone(String source)
    {
        String phone=null;
        if(!TextUtils.isEmpty(source)&&source.length()>6)
        {
            StringBuilder stringBuilder=new StringBuilder();
            for(int index=0;index<source.length();index++)
            {
                char value=source.charAt(index);
                if(index>=3&&index<=6)
                {
                    stringBuilder.append('*');
                }
                else
                {
                    stringBuilder.append(value);
                }
            }
            phone=stringBuilder.toString();
        }
        else
        {
            return source;
        }
        return phone;
    }
}
