/*
 * Drives an offline recharge form: it shows the bank account to pay into, collects the payer's
 * bank account, the amount, a remark and an uploaded card image, and submits them. The account
 * details come from getSystemPayInfo, called once when the view is first built. The image URL is
 * handed in through the public uploadImgCallBack and kept in mCard1Path. Submitting requires all
 * four values; a successful submit clears the text inputs, shows the finish layout and sends a
 * local broadcast for the money account.
 */
package com.zalmeto.zfxp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.SystemPayInfoEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.view.DigitalInputView;
import com.zalmeto.zfxp.util.MyNewSelectPicUtil;

import org.json.JSONObject;

public class MsgSubmitFragment extends BaseFragment implements View.OnClickListener {
    private DigitalInputView mBankAcDiv;
    private DigitalInputView mMoneyDiv;
    private EditText mMarkEt;
    private TextView mBankOwnerTv;
    private TextView mBankTv;
    private TextView mBankNumTv;
    private NetworkImageView mCard1Iv;
    private Button mSubmitBtn;
    private View mView;
    /**
     * URL of the uploaded card image; null until uploadImgCallBack runs, and required for
     * submission.
     */
    private String mCard1Path;
    /**
     * Made visible after a successful submit; nothing in this fragment hides it again.
     */
    private LinearLayout mLlFinishLayout;
    private Button mReturn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated and wired once per instance; detaching the cached view from any old parent lets
        // it be added to a new container.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_msg_submit, container, false);
            findView();
            initView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (null != parent) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void findView() {
        mBankAcDiv = (DigitalInputView) mView.findViewById(R.id.div_bank_num);
        mMoneyDiv = (DigitalInputView) mView.findViewById(R.id.div_cz_money);
        mMarkEt = (EditText) mView.findViewById(R.id.et_mark);
        mBankOwnerTv = (TextView) mView.findViewById(R.id.tv_bank_name);
        mBankTv = (TextView) mView.findViewById(R.id.tv_bank);
        mBankNumTv = (TextView) mView.findViewById(R.id.tv_bank_num);
        mCard1Iv = (NetworkImageView) mView.findViewById(R.id.iv_card_1);
        mSubmitBtn = (Button) mView.findViewById(R.id.btn_submit);
        mLlFinishLayout = (LinearLayout) mView.findViewById(R.id.ll_empty_layout);
        mReturn = (Button) mView.findViewById(R.id.btn_return);
    }

    private void initView() {
        mSubmitBtn.setOnClickListener(this);
        mCard1Iv.setOnClickListener(this);
        mReturn.setOnClickListener(this);
        // Loads the bank account to display right after the listeners are set.
        getSystemPayInfo();
    }

    private void getSystemPayInfo() {
        JSONObject getSystemPayInfoRequest = mRequestFactory.newSystemPayInfoRequest(baseGetToken());
        NetWorkHelper.ResponseCallBack responseCallBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<SystemPayInfoEntity> result = mGsonHelper.fromJsonObject(response, SystemPayInfoEntity.class);
                if (result.getErrcode() == 0) {
                    // Each detail gets a fixed label prefix; on an error code the labels keep
                    // their layout text and the server message is toasted.
                    mBankOwnerTv.setText("开户名：" + result.getData().getBank_user());
                    mBankTv.setText("开户行：" + result.getData().getBank_name());
                    mBankNumTv.setText("账号：" + result.getData().getBank_account());
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(getActivity(), getSystemPayInfoRequest, mErrorListener, responseCallBack, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String mark = mMarkEt.getText().toString();
                String bankNum = mBankAcDiv.getText();
                String money = mMoneyDiv.getText();
                // The remark, bank account, amount and image URL must all be non-empty; any empty
                // one stops the submit with a single generic toast and sends no request.
                if (TextUtils.isEmpty(mark) || TextUtils.isEmpty(bankNum) || TextUtils.isEmpty(money) || TextUtils.isEmpty(mCard1Path)) {
                    baseShowToast(getString(R.string.input_can_not_null));
                    return;
                }
                doOffLineRecharge(mark, bankNum, money);
                break;
            case R.id.btn_return:
                getActivity().finish();
                break;
            case R.id.iv_card_1:
                MyNewSelectPicUtil.selectPicture(getActivity());
                break;
        }
    }

    public void uploadImgCallBack(String url) {
        mRequestSender.loadImage(url, mCard1Iv, R.drawable.ic_case_defaut);
        // This URL is what doOffLineRecharge sends as the card image.
        mCard1Path = url;
    }

    private void doOffLineRecharge(String mark, String bankAc, String money) {
        // The token, remark, bank account, amount and current mCard1Path are packed into one
        // request.
        JSONObject jsonObjectRequest = mRequestFactory.newOffLineRechargeRequest(baseGetToken(), mark, bankAc, money, mCard1Path);
        NetWorkHelper.ResponseCallBack responseCallBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result result = mGsonHelper.fromJson(response, Result.class);
                if (result.getErrcode() == 0) {
                    baseShowToast("信息已提交");
                    // Only the text inputs are cleared; mCard1Path and the shown image stay, so a
                    // second submit reuses that image unless a new one is uploaded.
                    mBankAcDiv.setText("");
                    mMoneyDiv.setText("");
                    mMarkEt.setText("");
                    mLlFinishLayout.setVisibility(View.VISIBLE);
                    // Receivers registered on the local broadcast manager for this action are told
                    // the account data has changed.
                    mLocalBroadcastManager.sendBroadcast(new Intent("ACTION_REFRESH_MONEY_AC"));
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(getActivity(), jsonObjectRequest, mErrorListener, responseCallBack, true);
    }
}
