/*
 * Collects a buyer's details and a policy date range for an order, then submits them as an order
 * action. actionStart puts an ActionsEntity and the prefilled name, phone, address and price into
 * the Intent, and onCreate copies them into the input views. Each date field opens a
 * DatePickerDialog that starts at the field's current text, or at today's date when the field is
 * empty. On submit, all six fields must be non-empty. They are serialised together with the order
 * identifiers from the ActionsEntity and sent with its action code. On success, a local broadcast
 * asks order lists to refresh and the screen closes.
 */
package com.zalmeto.zfxp.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.ActionsEntity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.view.DigitalInputView;
import com.zalmeto.zfxp.util.MyCommonUtil;
import com.solletor.common_util.CommonUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 购买保单页面
 */

public class BuyPiccActivity extends BaseActivity{
    /**
     * Intent extra keys shared by actionStart and onCreate; both sides must use these same
     * constants for the prefilled values to arrive.
     */
    public final static String ACTION="ACTION";
    public final static String NAME="NAME";
    public final static String PHONE="PHONE";
    public final static String ADDRESS="ADDRESS";
    public final static String PRICE="PRICE";

    private DigitalInputView mNameDiv;
    private DigitalInputView mPhoneDiv;
    private DigitalInputView mAddressDiv;
    private DigitalInputView mPriceDiv;
    private TextView mSelectStartTimeTv;
    private TextView mSelectEndTimeTv;
    /**
     * Holds the order parameters and the action code used at submit. It is read from the Intent as
     * a Parcelable, so submitting relies on the starting Intent having carried it under ACTION.
     */
    private ActionsEntity mActionsEntity;

    /**
     * Today's date as "yyyy-MM-dd", used to seed a date picker whose text view is still empty. It
     * is computed once in onCreate.
     */
    private String mCurTime;

    /**
     * Packs the order action and the prefilled field values as extras so that onCreate can restore
     * them.
     */
    public static void actionStart(Activity activity, ActionsEntity actionsEntity, String name,
                                   String phone, String address, String price)
    {
        Intent intent=new Intent(activity, BuyPiccActivity.class);
        intent.putExtra(ACTION, actionsEntity);
        intent.putExtra(NAME,name);
        intent.putExtra(PHONE,phone);
        intent.putExtra(ADDRESS,address);
        intent.putExtra(PRICE,price);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_buy_picc);
        mNameDiv=(DigitalInputView)findViewById(R.id.div_name);
        mPhoneDiv=(DigitalInputView)findViewById(R.id.div_phone);
        mAddressDiv=(DigitalInputView)findViewById(R.id.div_address);
        mPriceDiv=(DigitalInputView)findViewById(R.id.div_price);
        mSelectStartTimeTv=(TextView)findViewById(R.id.tv_select_start_time);
        mSelectEndTimeTv=(TextView)findViewById(R.id.tv_select_end_time);

        mCurTime=getCurTime();
        mActionsEntity=getIntent().getParcelableExtra(ACTION);
        mNameDiv.setText(getIntent().getStringExtra(NAME));
        // Moves the cursor to the end of the prefilled name, so typing continues after the
        // existing text.
        CommonUtil.setCursorToEnd(mNameDiv.getEditText());
        mPhoneDiv.setText(getIntent().getStringExtra(PHONE));
        mAddressDiv.setText(getIntent().getStringExtra(ADDRESS));
        mPriceDiv.setText(getIntent().getStringExtra(PRICE));
    }

    private String getCurTime()
    {
        // Pads month and day to two digits. getDateValue reads this back by splitting on '-', so
        // the pattern must keep '-' as the only separator.
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
        Date date=new Date(System.currentTimeMillis());
        return dateFormat.format(date);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_select_end_time:
                // Both date fields pass false for isStartSearch, so the flag's branch in the
                // listener never runs from this screen.
                showDatePickDialog(mSelectEndTimeTv,false);
                break;

            case R.id.tv_select_start_time:
                showDatePickDialog(mSelectStartTimeTv,false);
                break;

            case R.id.btn_submit:
                String name=mNameDiv.getText();
                String phone=mPhoneDiv.getText();
                String address=mAddressDiv.getText();
                String price=mPriceDiv.getText();
                String startTime=mSelectStartTimeTv.getText().toString();
                String endTime=mSelectEndTimeTv.getText().toString();

                // Any empty field, including a date that was never picked, stops the submit with a
                // toast and sends nothing.
                if(TextUtils.isEmpty(name)||TextUtils.isEmpty(phone)
                        ||TextUtils.isEmpty(address)||TextUtils.isEmpty(price)
                        ||TextUtils.isEmpty(startTime)||TextUtils.isEmpty(endTime))
                {
                    baseShowToast(R.string.input_can_not_null);
                    return;
                }
                CommonUtil.hideKeyboard(this,mNameDiv.getEditText());
                // The order sn, order id, user id and shop id come from the ActionsEntity params.
                // The typed values follow in the order insuranceParamsToJson takes them.
                String json= MyCommonUtil.insuranceParamsToJson(mActionsEntity.getParams().getOrder_sn(),
                        mActionsEntity.getParams().getOrder_id(),
                        mActionsEntity.getParams().getUser_id(),
                        mActionsEntity.getParams().getShop_id(),
                        name,
                        phone,
                        startTime,
                        endTime,
                        price,
                        address);
                orderOperate(mActionsEntity.getParams().getOrder_id(),
                        mActionsEntity.getAction_code(),
                        json);
                break;
        }
    }

    private void orderOperate(String orderId,String actionCode,String json)
    {
        // The request carries the session token, the order id, the entity's action code, and the
        // insurance JSON as its payload.
        JSONObject jsonObject=mRequestFactory.newOrderOperateRequest(baseGetToken(), orderId, actionCode, json);
        NetWorkHelper.ResponseCallBack responseCallBack=new NetWorkHelper.ResponseCallBack()
        {
            @Override
            public void callBack(String response)
            {
                Result<String> result=mGsonHelper.fromJson(response, Result.class);
                // An errcode of 0 is the only success case; any other value shows the server's
                // errmsg and keeps the screen open.
                if(result.getErrcode()== 0)
                {
                    //刷新订单列表
                    Intent refreshOrderListIntent=new Intent("ACTION_REFRESH_ORDER_LIST");
                    // The action string must match the one that order list receivers register for,
                    // or they won't reload.
                    mLocalBroadcastManager.sendBroadcast(refreshOrderListIntent);
                    finish();
                }
                else
                {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this,jsonObject,mErrorListener,responseCallBack,true);
    }

    private void showDatePickDialog(final TextView textView,final boolean isStartSearch)
    {
        // Seeds the dialog from the field's own text, so reopening a field shows the date last
        // picked in it.
        String curDate=textView.getText().toString();
        if(TextUtils.isEmpty(curDate))
        {
            curDate=mCurTime;
        }
        new DatePickerDialog(this, R.style.MyAlertDialogStyle2,
                new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        // DatePicker months are zero-based, hence the +1. The output is not
                        // zero-padded: picking the third month, fifth day writes year-3-5, which
                        // getDateValue still parses.
                        textView.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                        if(isStartSearch==true)
                        {
                        }
                    }
                },
                getDateValue(curDate,0),getDateValue(curDate,1)-1,getDateValue(curDate,2)).show();
    }

    /**
     * Index 0 is the year, 1 the month and 2 the day. Integer.valueOf accepts leading zeros ("07"
     * gives 7). Text with fewer than three '-' parts or non-numeric parts throws.
     */
    private int getDateValue(String curDate,int index)
    {
        return Integer.valueOf(curDate.split("-")[index]);
    }
}
