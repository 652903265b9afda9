/*
 * Bank account form: it loads the saved real name, ID number, bank name, card number and phone
 * into five inputs, shows the review status, and submits edits. On creation it requests the bank
 * info and a dictionary tip independently. The submit click requires all five fields before
 * sending a save request, and a successful save closes the screen. The status text colour follows
 * the review status code.
 */
package com.zalmeto.zfxp.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.ArrayResult;
import com.zalmeto.zfxp.entity.BankInfoEntity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.SystemDictEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.view.DigitalInputView;

import java.util.List;

import org.json.JSONObject;

public class AccountSettingActivity extends BaseActivity{

    private DigitalInputView mNameDiv;
    private DigitalInputView mIdCardNumDiv;
    private DigitalInputView mBankNameDiv;
    private DigitalInputView mBankNumDiv;
    private DigitalInputView mBankPhoneDiv;
    private LinearLayout mStatusLl;
    private TextView mStatusTv;
    private String mPhone;
    private TextView mWithDrawTisTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_ac_setting);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        findViews();
        initView();
    }

    private void findViews() {
        mNameDiv = findViewById(R.id.div_name);
        mIdCardNumDiv = findViewById(R.id.div_id_card_num);
        mBankNameDiv = findViewById(R.id.div_bank_name);
        mBankNumDiv = findViewById(R.id.div_bank_num);
        mBankPhoneDiv = findViewById(R.id.div_bank_phone);
        mStatusLl = findViewById(R.id.ll_status);
        mStatusTv = findViewById(R.id.tv_status);
        mWithDrawTisTv = findViewById(R.id.tv_with_draw_tis);
    }

    /**
     * Both requests are independent; the form stays empty until the bank info response arrives.
     */
    private void initView() {
        getBankInfo();
        getSystemDict();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String name = mNameDiv.getText();
                String idCardNum = mIdCardNumDiv.getText();
                String bankName = mBankNameDiv.getText();
                String bankNum = mBankNumDiv.getText();
                String bankPhone = mBankPhoneDiv.getText();
                // Every field must be non-empty; TextUtils.isEmpty only checks for null or zero
                // length, so input made only of spaces still passes.
                if(TextUtils.isEmpty(name) || TextUtils.isEmpty(idCardNum) || TextUtils.isEmpty(bankName) || TextUtils.isEmpty(bankNum) || TextUtils.isEmpty(bankPhone)) {
                    baseShowToast(R.string.input_can_not_null);
                    return;
                }
                // Values are sent exactly as typed; no format checks on card number, ID or phone
                // are made here.
                saveBankInfo(name, idCardNum, bankName, bankNum, bankPhone);
                break;
            default:break;
        }
    }

    private void getSystemDict() {
        // Same dictionary key as the balance screen, but this screen reads the third value, so the
        // list needs at least three values.
        JSONObject jsonObject = mRequestFactory.newSystemDictRequest(baseGetToken(), "cash_success_tip");
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String jsonResponse) {
                ArrayResult<SystemDictEntity> arrayResult = mGsonHelper.fromJsonArrayToList(jsonResponse, SystemDictEntity.class);
                if(arrayResult.getErrcode() == 0) {
                    SystemDictEntity entity = arrayResult.getData().get(0);
                    List<SystemDictEntity.DictValueBean> list = entity.getDict_value();
                    SystemDictEntity.DictValueBean dictValueBean = list.get(2);
                    String tips = dictValueBean.getDitct_value_name();
                    if(TextUtils.isEmpty(tips)) {
                        return;
                    }
                    // The server text marks line breaks as the two characters backslash and n;
                    // replace turns each pair into a real newline, so "a\nb" typed literally shows
                    // on two lines.
                    mWithDrawTisTv.setText(tips.replace("\\n", "\n"));
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, callBack, true);
    }

    private void saveBankInfo(String name, String idCardNum, String bankName, String cardNum, String phone) {
        JSONObject jsonObject = mRequestFactory.newSaveBankInfoRequest(baseGetToken(), name, idCardNum, bankName, cardNum, phone);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String jsonResponse) {
                Result result = mGsonHelper.fromJsonObject(jsonResponse, Result.class);
                if(result.getErrcode() == 0) {
                    // On success the server message is shown and the screen closes, returning to
                    // the screen below it.
                    baseShowToast(result.getErrmsg());
                    finish();
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, callBack, false);
    }

    private void getBankInfo() {
        JSONObject jsonObject = mRequestFactory.newGetBankInfoRequest(baseGetToken());
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String jsonResponse) {
                Result<BankInfoEntity> result = mGsonHelper.fromJsonObject(jsonResponse, BankInfoEntity.class);
                if(result.getErrcode() == 0) {
                    // No data means no saved account: the inputs stay empty for first entry and
                    // the status row stays as laid out.
                    if(result.getData() == null) {
                        return;
                    }
                    mNameDiv.setText(result.getData().getReal_name());
                    mIdCardNumDiv.setText(result.getData().getSelf_num());
                    mBankNameDiv.setText(result.getData().getBank_name());
                    mBankNumDiv.setText(result.getData().getBank_card());
                    mPhone = result.getData().getBank_mobile();
                    mBankPhoneDiv.setText(mPhone);
                    // The status row is made visible only after a successful load with data.
                    mStatusLl.setVisibility(View.VISIBLE);
                    mStatusTv.setText(result.getData().getReview_status_name());

                    String status = result.getData().getReview_status();
                    // "1" uses the finish colour and "0" uses red; any other code keeps the text
                    // view's existing colour.
                    switch (status) {
                        case "1":
                            mStatusTv.setTextColor(getResources().getColor(R.color.finish_color));
                            break;
                        case "0":
                            mStatusTv.setTextColor(getResources().getColor(R.color.red));
                            break;
                        default:break;
                    }
                }else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, callBack, false);
    }
}
