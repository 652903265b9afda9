/*
 * Creates a booking through two chained server calls. Tapping the address field opens
 * AddressHelper's picker, whose callback stores the chosen region in mSelectAddress. Submit checks
 * that name, phone, street and region are all filled. validateClient then checks the phone and,
 * only on errcode 0, calls createBook. createBook reads the form again and, on success, broadcasts
 * two list refreshes and closes the page.
 */
package com.zalmeto.zfxp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.comm.Constants;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.SelectAddressEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.view.DigitalInputView;
import com.zalmeto.zfxp.util.AddressHelper;

import org.json.JSONObject;

/**
 * 新建预约：客户姓名、电话和地址。先校验客户电话，再创建预约
 */
public class CreateBookOrderActivity extends BaseActivity {

    private DigitalInputView mNameDiv;
    private DigitalInputView mPhoneDiv;
    private TextView mSelectAddressTv;
    private DigitalInputView mAddressDiv;
    private AddressHelper mAddressHelper;
    /**
     * Null until the picker callback runs; the submit check relies on this to keep createBook from
     * dereferencing it.
     */
    private SelectAddressEntity mSelectAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("新建预约");
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_create_book_order);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mNameDiv = (DigitalInputView) findViewById(R.id.div_name);
        mPhoneDiv = (DigitalInputView) findViewById(R.id.div_phone);
        mSelectAddressTv = (TextView) findViewById(R.id.tv_select_address);
        mAddressDiv = (DigitalInputView) findViewById(R.id.div_address);
        mAddressHelper = AddressHelper.getInstance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_address:
                mAddressHelper.selectAddress(this, new AddressHelper.SelectAddressListener() {
                    @Override
                    public void selectAddressCallBack(SelectAddressEntity addressEntity) {
                        mSelectAddress = addressEntity;
                        // Province, city and area names are joined with no separator for display,
                        // while the ids stay in mSelectAddress for the request.
                        mSelectAddressTv.setText(addressEntity.getProvince_name() +
                                addressEntity.getCity_name() + addressEntity.getArea_name());
                    }
                });
                break;
            case R.id.btn_submit:
                // Any empty text field, or no picked region, stops here with a toast, and no
                // request is sent.
                if (TextUtils.isEmpty(mNameDiv.getText()) || TextUtils.isEmpty(mPhoneDiv.getText())
                        || TextUtils.isEmpty(mAddressDiv.getText()) || mSelectAddress == null) {
                    baseShowToast(R.string.input_can_not_null);
                    return;
                }
                validateClient(mPhoneDiv.getText());
                break;
        }
    }

    /**
     * 校验客户电话，通过后创建预约
     */
    private void validateClient(String phone) {
        JSONObject request = mRequestFactory.newClientValidateRequest(baseGetToken(), phone);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result result = mGsonHelper.fromJson(response, Result.class);
                // Errcode 0 is success; any other code shows the server message, and no booking is
                // created.
                if (result.getErrcode() == 0) {
                    createBook();
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, request, mErrorListener, callBack, true);
    }

    private void createBook() {
        // The form is read when validation answers, not at tap time, so edits made while the first
        // request is in flight are what gets sent. The last two arguments are empty strings.
        JSONObject request = mRequestFactory.newCreateBookRequest(baseGetToken(),
                mNameDiv.getText(),
                mPhoneDiv.getText(),
                mSelectAddress.getProvince_id(),
                mSelectAddress.getProvince_name(),
                mSelectAddress.getCity_id(),
                mSelectAddress.getCity_name(),
                mSelectAddress.getArea_id(),
                mSelectAddress.getArea_name(),
                mAddressDiv.getText(),
                "",
                "");
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result result = mGsonHelper.fromJson(response, Result.class);
                if (result.getErrcode() == 0) {
                    // Local broadcasts reach only receivers in this app process; two separate
                    // refresh actions go out so that listeners of either one reload.
                    mLocalBroadcastManager.sendBroadcast(new Intent(Constants.INTENT_REFRESH_YY_ORDER_LIST));
                    mLocalBroadcastManager.sendBroadcast(new Intent(Constants.ACTION_REFRESH_ORDER_LIST));
                    baseShowToast("预约已创建");
                    // The page closes only on success; on failure the form stays filled for
                    // another attempt.
                    finish();
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, request, mErrorListener, callBack, true);
    }
}
