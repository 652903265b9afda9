/*
 * Recharges the account with an amount, an optional remark and an SMS code, above two tabs of
 * charge and income records. onCreate sets up the tabs and calls getUserInfo, whose callback fills
 * mPhone; the code button hands mPhone to the inherited doGetVerCode. Submit checks the amount and
 * code, then recharge posts the request. On success it clears the form, broadcasts
 * ACTION_REFRESH_MONEY_AC and reloads the charge record tab, while failures at any step only show
 * the server message.
 */
package com.zalmeto.zfxp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.comm.Constants;
import com.zalmeto.zfxp.entity.MyFragmentBean;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.UserInfoEntity;
import com.zalmeto.zfxp.fragment.CzRecordFragment;
import com.zalmeto.zfxp.fragment.IncomeRecordFragment;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.MyFraPagerAdapter;
import com.zalmeto.zfxp.ui.view.DigitalInputView;
import com.zalmeto.zfxp.ui.view.ScrollAbleViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 账户充值：金额、备注、短信验证码提交充值；下方两个标签页显示充值记录和进账记录
 */
public class OffLineCzhangActivity extends BaseGetVerCodeActivity {

    private DigitalInputView mMoneyDiv;
    private EditText mMarkEt;
    private EditText mVerCodeEt;
    private Button mGetVerCodeBtn;
    private TabLayout mTabLayout;
    private ScrollAbleViewPager mViewPager;
    /**
     * Kept as a field so the recharge callback can reload it; the income fragment is not
     * referenced after setup.
     */
    private CzRecordFragment mCzRecordFragment;
    /**
     * 验证码发到绑定的手机号，取自用户信息
     */
    private String mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("账户充值");
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_off_line_czhang);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        findViews();
        initView();
    }

    private void findViews() {
        mMoneyDiv = (DigitalInputView) findViewById(R.id.div_cz_money);
        mMarkEt = (EditText) findViewById(R.id.et_mark);
        mVerCodeEt = (EditText) findViewById(R.id.et_ver_code);
        mGetVerCodeBtn = (Button) findViewById(R.id.btn_get_ver_code);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ScrollAbleViewPager) findViewById(R.id.viewpager);
    }

    private void initView() {
        mCzRecordFragment = new CzRecordFragment();
        List<MyFragmentBean> list = new ArrayList<>();
        list.add(new MyFragmentBean(mCzRecordFragment, "充值记录"));
        list.add(new MyFragmentBean(new IncomeRecordFragment(), "进账记录"));
        MyFraPagerAdapter adapter = new MyFraPagerAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the pager adapter's pages and titles.
        mTabLayout.setupWithViewPager(mViewPager);
        // The request is asynchronous, so mPhone stays null until it answers.
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_ver_code:
                // mPhone is still null if user info has not arrived yet or came back with an
                // error.
                doGetVerCode(mPhone, "recharge", mGetVerCodeBtn, null);
                break;
            case R.id.btn_submit:
                String money = mMoneyDiv.getText();
                String verCode = mVerCodeEt.getText().toString();
                // The remark may be empty; the amount and the code may not.
                if (TextUtils.isEmpty(money) || TextUtils.isEmpty(verCode)) {
                    baseShowToast(R.string.input_can_not_null);
                    return;
                }
                recharge(money, mMarkEt.getText().toString(), verCode);
                break;
        }
    }

    private void getUserInfo() {
        JSONObject request = mRequestFactory.newGetUserInfoRequest(baseGetToken());
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<UserInfoEntity> result = mGsonHelper.fromJsonObject(response, UserInfoEntity.class);
                if (result.getErrcode() == 0) {
                    // Only a successful answer sets mPhone.
                    mPhone = result.getData().getMobile_phone();
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, request, mErrorListener, callBack, false);
    }

    private void recharge(String money, String mark, String verCode) {
        JSONObject request = mRequestFactory.newRechargeRequest(baseGetToken(), money, mark, verCode);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result result = mGsonHelper.fromJson(response, Result.class);
                if (result.getErrcode() == 0) {
                    baseShowToast("充值成功");
                    // The form is cleared only on success, so a failed attempt keeps the typed
                    // values.
                    mMoneyDiv.setText("");
                    mMarkEt.setText("");
                    mVerCodeEt.setText("");
                    // Receivers in this process registered for ACTION_REFRESH_MONEY_AC are told
                    // the recharge succeeded.
                    mLocalBroadcastManager.sendBroadcast(new Intent(Constants.ACTION_REFRESH_MONEY_AC));
                    // 刷新充值记录
                    mCzRecordFragment.onRefresh();
                } else {
                    // On failure the server message is shown, and the record tab is left as it is.
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, request, mErrorListener, callBack, true);
    }
}
