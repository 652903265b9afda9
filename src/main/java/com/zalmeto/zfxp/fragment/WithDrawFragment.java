/*
 * Withdrawal form screen: the first time its view is built it sends four requests, for bank
 * details, withdrawable balance, user info and a tip text from the system dictionary, and each
 * response callback fills in its own part of the form. Two response values are kept in fields for
 * later clicks: mRealId from the bank details and mPhone from the user info. The
 * verification-code, submit and set-password clicks read these fields, so they see null until
 * those responses arrive. Submit checks that the amount and code are not empty and then posts the
 * withdrawal. On success it broadcasts a balance refresh and shows the finish layout.
 */
package com.zalmeto.zfxp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.activity.SetWithDrawPswActivity;
import com.zalmeto.zfxp.activity.WithDrawActivity;
import com.zalmeto.zfxp.entity.AllowWithDrawEntity;
import com.zalmeto.zfxp.entity.ArrayResult;
import com.zalmeto.zfxp.entity.BankInfoEntity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.SystemDictEntity;
import com.zalmeto.zfxp.entity.UserInfoEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.view.DigitalInputView;

import org.json.JSONObject;

public class WithDrawFragment extends BaseFragment implements View.OnClickListener {
    private DigitalInputView mNameDiv;
    private View mView;
    private DigitalInputView mIdCardNumDiv;
    private DigitalInputView mBankNameDiv;
    private DigitalInputView mBankAcDiv;
    private DigitalInputView mBankPhoneDiv;
    private DigitalInputView mWithDrawMoneyDiv;
    private EditText mWithDrawMarkEt;
    private EditText mVerCodeEt;
    private Button mGetVerCodeBtn;
    private LinearLayout mLlFinishLayout;
    private Button mSubmit;
    private Button mReturn;
    /**
     * Set in initView by casting the host activity, so this fragment can only be hosted by
     * WithDrawActivity. It is used to request the verification code.
     */
    private WithDrawActivity mActivity;
    private TextView mCanTakeMoneyTv;
    /**
     * Filled by getUserInfo's callback and passed on by the verification-code and set-password
     * clicks. It stays null until that response succeeds.
     */
    private String mPhone;
    private TextView mBindPhoneTv;
    /**
     * Account id taken from the bank details response and sent as account_id in withdraw. It stays
     * null until getBankInfo succeeds.
     */
    private String mRealId;
    private TextView mWithDrawTisTv;

    public WithDrawFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated, looked up and loaded only once per fragment instance. A later
        // onCreateView returns the same cached view, so the four requests are not sent again.
        if (null == mView) {
            mView = inflater.inflate(R.layout.fragment_withdraw, container, false);
            findView();
            initView();
        }
        // A cached view may still be attached to its old container, and Android throws if a view
        // that already has a parent is added to another one. Detaching it first lets the view be
        // reused.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (null != parent) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void findView() {
        mNameDiv = (DigitalInputView) mView.findViewById(R.id.div_name);
        mIdCardNumDiv = (DigitalInputView) mView.findViewById(R.id.div_id_card_num);
        mBankNameDiv = (DigitalInputView) mView.findViewById(R.id.div_bank_name);
        mBankAcDiv = (DigitalInputView) mView.findViewById(R.id.div_bank_ac);
        mBankPhoneDiv = (DigitalInputView) mView.findViewById(R.id.div_phone);
        mWithDrawMoneyDiv = (DigitalInputView) mView.findViewById(R.id.div_with_draw_money);
        mWithDrawMarkEt = (EditText) mView.findViewById(R.id.et_with_draw_mark);
        mVerCodeEt = (EditText) mView.findViewById(R.id.et_ver_code);
        mGetVerCodeBtn = (Button) mView.findViewById(R.id.btn_get_ver_code);
        mLlFinishLayout = (LinearLayout) mView.findViewById(R.id.ll_empty_layout);
        mSubmit = (Button) mView.findViewById(R.id.btn_submit);
        mReturn = (Button) mView.findViewById(R.id.btn_return);
        mCanTakeMoneyTv = (TextView) mView.findViewById(R.id.tv_can_take_money);
        mBindPhoneTv = (TextView) mView.findViewById(R.id.tv_bind_phone);
        mWithDrawTisTv = (TextView) mView.findViewById(R.id.tv_with_draw_tis);
        mGetVerCodeBtn.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mReturn.setOnClickListener(this);
        mView.findViewById(R.id.tv_set_withdraw_psw).setOnClickListener(this);
    }

    private void initView() {
        // The four calls only build and send requests; the form fields are set later in each
        // request's callback.
        mActivity = (WithDrawActivity) getActivity();
        getBankInfo();
        getMoney();
        getUserInfo();
        getSystemDict();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_ver_code:
                // Sends "withdraw" as the code purpose to the number stored in mPhone. The button
                // is passed in as well.
                mActivity.doGetVerCode(mPhone, "withdraw", mGetVerCodeBtn, null);
                break;
            case R.id.btn_submit:
                String verCode = mVerCodeEt.getText().toString();
                String money = mWithDrawMoneyDiv.getText();
                String msg = mWithDrawMarkEt.getText().toString();
                // Only the amount and the verification code are required. The remark may be empty,
                // and the amount's format is not checked here.
                if (TextUtils.isEmpty(money) || TextUtils.isEmpty(verCode)) {
                    baseShowToast(getString(R.string.input_can_not_null));
                    break;
                }
                // mRealId is read when the button is tapped, so it holds whatever the bank details
                // response last stored.
                withdraw(mRealId, money, msg, verCode);
                break;
            case R.id.btn_return:
                getActivity().finish();
                break;
            case R.id.tv_set_withdraw_psw:
                SetWithDrawPswActivity.actionStart(getActivity(), mPhone);
                break;
        }
    }

    /**
     * 系统字典
     */
    private void  getSystemDict(){
        String token = baseGetToken();
        JSONObject params = mRequestFactory.newSystemDictRequest(token, "cash_success_tip");
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                ArrayResult<SystemDictEntity> result = mGsonHelper.fromJsonArrayToList(response, SystemDictEntity.class);
                if (0 == result.getErrcode()) {
                    // Takes the second value entry of the first dictionary item returned for the
                    // "cash_success_tip" key.
                    String tip = result.getData().get(0).getDict_value().get(1).getDitct_value_name();
                    if(!TextUtils.isEmpty(tip)) {
                        // The server text holds the two characters backslash and n, not real line
                        // breaks, so they are swapped for newlines before display. For example
                        // "a\\nb" shows as two lines.
                        mWithDrawTisTv.setText(tip.replace("\\n","\n"));
                    }
                }
            }
        };
        mNetWorkHelper.requestNetWork(getActivity(), params, mErrorListener, callBack, true);
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        String token = baseGetToken();
        JSONObject requestParams = mRequestFactory.newGetUserInfoRequest(token);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<UserInfoEntity> result = mGsonHelper.fromJsonObject(response, UserInfoEntity.class);
                if (0 == result.getErrcode()) {
                    // Stores the unmasked number for the code and password requests. Only the
                    // label shows the masked form.
                    mPhone = result.getData().getMobile_phone();
                    mBindPhoneTv.setText("已绑定手机号码:" + replacePhone(result.getData().getMobile_phone()));
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(getActivity(), requestParams, mErrorListener, callBack, false);
    }

    /**
     * Masks the characters at indices 3 to 6 with '*'. For example "13812345678" becomes
     * "138****5678", and the 7-character "1234567" becomes "123****". A null, empty or at most
     * 6-character value is returned unchanged.
     */
    private String replacePhone(String phone){
        if(TextUtils.isEmpty(phone) || phone.length() <= 6){
            return phone;
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < phone.length(); i++) {
            char item = phone.charAt(i);
            if(i >= 3 && i <= 6){
                buffer.append('*');
            }else{
                buffer.append(item);
            }
        }
        return buffer.toString();
    }
    /**
     * 获取当前余额
     */
    private void getMoney() {
        String token = baseGetToken();
        JSONObject requestParams = mRequestFactory.newGetAllowWithDrawRequest(token);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<AllowWithDrawEntity> result = mGsonHelper.fromJsonObject(response, AllowWithDrawEntity.class);
                if (0 == result.getErrcode()) {
                    // Shows the server's amount as sent, after a yuan sign, with no formatting.
                    mCanTakeMoneyTv.setText("当前可提现余额：¥" + result.getData().getAmount());
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(getActivity(), requestParams, mErrorListener, callBack, false);
    }

    /**
     * 提现
     *
     * @param account_id 账户ID
     * @param cash       提现金额
     * @param comment    备注
     * @param authcode   验证码
     */
    private void withdraw(String account_id, String cash, String comment, String authcode) {
        String token = baseGetToken();
        JSONObject requestParams = mRequestFactory.newWithDrawRequest(token, account_id, cash, comment, authcode);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<Result> result = mGsonHelper.fromJsonObject(response, Result.class);
                if (0 == result.getErrcode()) {
                    // The balance refresh goes out as a local in-app broadcast, so only receivers
                    // in this app that are registered for "ACTION_REFRESH_MONEY_AC" get it.
                    mLocalBroadcastManager.sendBroadcast(new Intent("ACTION_REFRESH_MONEY_AC"));
                    // The finish layout is only made visible here; the form itself is not hidden
                    // or reset.
                    mLlFinishLayout.setVisibility(View.VISIBLE);

                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(getActivity(), requestParams, mErrorListener, callBack, false);
    }

    /**
     * 获取银行信息
     */
    private void getBankInfo() {
        String token = baseGetToken();
        JSONObject requestParams = mRequestFactory.newGetBankInfoRequest(token);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<BankInfoEntity> result = mGsonHelper.fromJsonObject(response, BankInfoEntity.class);
                if (0 == result.getErrcode()) {
                    // The displayed name, ID number, bank, card and phone are read-only values
                    // from the server. Only real_id is kept for the withdrawal request.
                    mRealId = result.getData().getReal_id();
                    mNameDiv.setText(result.getData().getReal_name());
                    mIdCardNumDiv.setText(result.getData().getSelf_num());
                    mBankNameDiv.setText(result.getData().getBank_name());
                    mBankAcDiv.setText(result.getData().getBank_card());
                    mBankPhoneDiv.setText(result.getData().getBank_mobile());
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(getActivity(), requestParams, mErrorListener, callBack, false);
    }

}
