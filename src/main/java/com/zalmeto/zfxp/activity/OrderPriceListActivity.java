/*
 * Shows the price breakdown of one order and lets the user split its payment into installments. On
 * creation it reads the order id and the editable flag from the launching intent. getOrderPrice
 * then fetches the prices, fills the summary labels and the goods list, and keeps the order total
 * and the first-payment limit in fields. A tap on the set-price button fetches the saved
 * installment plan, and setMoneyDialog shows it for editing; mCurStep and the ll1 to ll3 rows are
 * shared between that dialog and setStepShow. On confirm the entered amounts go to orderOperate as
 * a set_pay_step request, whose success broadcasts a list refresh and closes the screen.
 */
package com.zalmeto.zfxp.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.comm.Constants;
import com.zalmeto.zfxp.entity.ArrayResult;
import com.zalmeto.zfxp.entity.OrderPayProEntity;
import com.zalmeto.zfxp.entity.OrderPriceEntity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.OrderPriceListAdapter;
import com.zalmeto.zfxp.ui.view.DigitalListView;
import com.zalmeto.zfxp.util.MyCommonUtil;
import com.solletor.common_util.CommonUtil;
import com.solletor.common_util.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPriceListActivity extends BaseActivity{

    private DigitalListView mLv;
    private Button mSetPriceBtn;
    private TextView mTotalFeeTv, mManagerPriceTv, mReturnManagerPriceTv, mDiscountFeeTv;

    private String mOrderId;
    private TextView mTotalPriceTv;
    private TextView mTotalGoodsNumTv;

    public static final String ORDER_ID = "ORDER_ID";
    /**
     * ORDER_STATUS carries the editable flag as a boolean, not a status value; actionStart writes
     * it and initView reads it back with false as the default.
     */
    public static final String ORDER_STATUS = "ORDER_STATUS";
    public static final String IS_GET_PAY = "IS_GET_PAY";

    /**
     * Both come from the last successful getOrderPrice response and stay null until it arrives.
     */
    private String mTotalPrice;
    private String mLimitPay;

    private boolean mIsEditable;
    private LinearLayout mBtnLl;

    /**
     * Pass isEditable true to keep the full-height button bar.
     */
    public static void actionStart(Activity activity, String orderId, boolean isEditable) {
        Intent intent = new Intent(activity, OrderPriceListActivity.class);
        intent.putExtra(ORDER_ID, orderId);
        intent.putExtra(ORDER_STATUS, isEditable);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_order_price);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // findViews must run before initView, because initView and the response callbacks use the
        // views it assigns.
        findViews();
        initView();
    }

    private void findViews() {
        mLv = (DigitalListView) findViewById(R.id.lv);
        mBtnLl = (LinearLayout) findViewById(R.id.ll_btn_layout);
        mSetPriceBtn = (Button) findViewById(R.id.btn_set_price);
        mTotalGoodsNumTv = (TextView) findViewById(R.id.tv_order_goods_num);
        mTotalPriceTv = (TextView) findViewById(R.id.tv_order_total_price);

        mTotalFeeTv = (TextView) findViewById(R.id.tv_0);
        mManagerPriceTv = (TextView) findViewById(R.id.tv_1);
        mReturnManagerPriceTv = (TextView) findViewById(R.id.tv_2);
        mDiscountFeeTv = (TextView) findViewById(R.id.tv_3);
    }

    private void initView() {
        mLv.setIsAdapterScrollView(true);

        mOrderId = getIntent().getStringExtra(ORDER_ID);
        mIsEditable = getIntent().getBooleanExtra(ORDER_STATUS, false);
        // When not editable, the bar stays visible but its height is set to 20; LayoutParams
        // heights are raw pixels, not dp.
        if (!mIsEditable) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mBtnLl.getLayoutParams();
            lp.height = 20;
            mBtnLl.setLayoutParams(lp);
        }

        // The price request starts only after mOrderId has been read from the intent, and its
        // callback fills the summary views.
        getOrderPrice(mOrderId);
    }

    @Override
    public void onClick(View v) {
        // Only the set-price button is handled, and it fetches the stored installment plan first,
        // so the dialog always opens with server data.
        switch (v.getId()) {
            case R.id.btn_set_price:
                getOrderPayPro(mOrderId);
                break;
            default:
                break;
        }
    }

    private void getOrderPayPro(String order_id) {
        JSONObject requestJson = mRequestFactory.newOrderPayProRequest(baseGetToken(), order_id);

        NetWorkHelper.ResponseCallBack responseCallBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                // The response is parsed as a list and only the first element's data feeds the
                // dialog; any further elements are ignored.
                ArrayResult<OrderPayProEntity> result = mGsonHelper.fromJsonArrayToList(response, OrderPayProEntity.class);
                if (result.getErrcode() == 0) {
                    setMoneyDialog(result.getData().get(0).getData());
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };

        mNetWorkHelper.requestNetWork(this, requestJson, mErrorListener, responseCallBack, true);
    }

    /**
     * mCurStep is the zero-based index of the chosen installment count: 0 means one payment, 2
     * means three. ll1 to ll3 are the rows of the dialog built most recently by setMoneyDialog;
     * setStepShow reads them, so they must be assigned before it runs.
     */
    private int mCurStep;
    private LinearLayout ll1, ll2, ll3;

    private void setMoneyDialog(OrderPayProEntity.DataBean dataBean) {
        View contentView = getLayoutInflater().inflate(R.layout.layout_dialog_price_set_2, null);
        final TextView totalMoneyTv = (TextView) contentView.findViewById(R.id.tv_total_money);
        final LinearLayout payTimeLayout = (LinearLayout) contentView.findViewById(R.id.ll_select_pay_time);
        final TextView tvPayTime = (TextView) contentView.findViewById(R.id.tv_pay_time);

        ll1 = (LinearLayout) contentView.findViewById(R.id.ll_1);
        final EditText et1 = (EditText) contentView.findViewById(R.id.et_1);
        ll2 = (LinearLayout) contentView.findViewById(R.id.ll_2);
        final EditText et2 = (EditText) contentView.findViewById(R.id.et_2);
        ll3 = (LinearLayout) contentView.findViewById(R.id.ll_3);
        final EditText et3 = (EditText) contentView.findViewById(R.id.et_3);

        totalMoneyTv.setText("\u00A5" + dataBean.getOrder_money());

        // The saved plan sets the starting state. A price_set of two entries gives step 1, which
        // shows rows one and two and selects the second PAY_TIME label on the next line.
        setStepShow(dataBean.getPrice_set().size() - 1);

        tvPayTime.setText(Constants.PAY_TIME[dataBean.getPrice_set().size() - 1]);
        // Only the first three entries fill fields. The full-width yuan sign is stripped from
        // each, so a payment written as that sign followed by 500 is shown as 500.
        for (int i = 0; i < dataBean.getPrice_set().size(); i++) {
            switch (i) {
                case 0:
                    et1.setText(stripYuan(dataBean.getPrice_set().get(i).getPayment()));
                    CommonUtil.setCursorToEnd(et1);
                    break;
                case 1:
                    et2.setText(stripYuan(dataBean.getPrice_set().get(i).getPayment()));
                    break;
                case 2:
                    et3.setText(stripYuan(dataBean.getPrice_set().get(i).getPayment()));
                    break;
                default:
                    break;
            }
        }

        // mCurStep starts at the saved plan's step and is changed only by the pay-time picker
        // below; the confirm handler reads it to decide how many fields to send.
        mCurStep = dataBean.getPrice_set().size() - 1;

        payTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showListDialog(OrderPriceListActivity.this, Constants.PAY_TIME,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tvPayTime.setText(Constants.PAY_TIME[which]);
                                // which is the picked label's index in PAY_TIME, used directly as
                                // the step; setStepShow has no case above 2, so a larger index
                                // leaves the rows as they were.
                                mCurStep = which;
                                setStepShow(which);
                            }
                        });
            }
        });

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(contentView);
        builder.setTitle("款项设置");

        // The positive button gets a null listener here and a real one after show(). A View
        // listener set on the button itself does not dismiss the dialog, so a failed check leaves
        // the dialog open for correction.
        final AlertDialog payDialog = builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("确定", null)
                .create();
        payDialog.show();

        // getButton returns the button only once the dialog has been shown, which is why this
        // comes after show().
        Button confirmBtn = payDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String firstPay = et1.getText().toString();
                // an empty first payment is reported by the check below; with no limit from
                // getOrderPrice the server alone checks the first payment
                if (!TextUtils.isEmpty(firstPay) && !TextUtils.isEmpty(mLimitPay)) {
                    // text that is no amount, such as a lone ".", counts as under the limit
                    Double input = MyCommonUtil.isNumber(firstPay) ? Double.parseDouble(firstPay) : Double.NEGATIVE_INFINITY;
                    Double limit = Double.parseDouble(mLimitPay);
                    // Only a strictly smaller amount fails. With a limit of 100, an entry of 99.5
                    // is rejected and 100 passes.
                    if (input < limit) {
                        baseShowToast("第一期金额小于限制金额：" + mLimitPay);
                        return;
                    }
                }

                JSONObject paymentsJson = new JSONObject();
                // Only the fields of the visible rows are sent, under keys 0, 1 and 2 in payment
                // order; hidden rows keep their text but are left out. Any other step adds
                // nothing, so the check below stops the request.
                switch (mCurStep) {
                    case 0:
                        putParamInJson(paymentsJson, "0", et1.getText().toString());
                        break;
                    case 1:
                        putParamInJson(paymentsJson, "0", et1.getText().toString());
                        putParamInJson(paymentsJson, "1", et2.getText().toString());
                        break;
                    case 2:
                        putParamInJson(paymentsJson, "0", et1.getText().toString());
                        putParamInJson(paymentsJson, "1", et2.getText().toString());
                        putParamInJson(paymentsJson, "2", et3.getText().toString());
                        break;
                    default:
                        break;
                }
                // isNull is also true for an absent key, so an empty first field, or an object
                // with no keys, shows a toast and sends nothing.
                if (paymentsJson.isNull("0")) {
                    baseShowToast("请选择款项分期数");
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("payments", paymentsJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The data string has the form of a payments object mapping index keys to amounts,
                // and the amounts are sent as the entered text, not as numbers.
                orderOperate(mOrderId, "set_pay_step", json.toString());
            }
        });
    }

    /**
     * 去￥号
     */
    private String stripYuan(String yuanStr) {
        // Only the full-width sign U+FFE5 is removed; the U+00A5 sign that this class puts in
        // front of its labels would be left in place.
        return yuanStr.replace("\uFFE5", "");
    }

    /**
     * Rows are cumulative: step n shows rows 1 through n+1 and hides the rest, and any other value
     * changes nothing. It acts on the ll fields, so it works only after setMoneyDialog has
     * assigned them.
     */
    private void setStepShow(int curStep) {
        switch (curStep) {
            case 0:
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.GONE);
                ll3.setVisibility(View.GONE);
                break;
            case 1:
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.GONE);
                break;
            case 2:
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds an installment dialog labelled with mTotalPrice from getOrderPrice. Its row views are
     * locals that shadow the ll fields, so setStepShow would not affect them and visibility is
     * switched inline instead.
     */
    private void showEditDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.layout_dialog_price_set, null);
        final TextView totalMoneyTv = (TextView) contentView.findViewById(R.id.tv_total_money);
        final LinearLayout payTimeLayout = (LinearLayout) contentView.findViewById(R.id.ll_select_pay_time);
        final TextView tvPayTime = (TextView) contentView.findViewById(R.id.tv_pay_time);

        final LinearLayout ll1 = (LinearLayout) contentView.findViewById(R.id.ll_1);
        final EditText et1 = (EditText) contentView.findViewById(R.id.et_1);
        final LinearLayout ll2 = (LinearLayout) contentView.findViewById(R.id.ll_2);
        final EditText et2 = (EditText) contentView.findViewById(R.id.et_2);
        final LinearLayout ll3 = (LinearLayout) contentView.findViewById(R.id.ll_3);
        final EditText et3 = (EditText) contentView.findViewById(R.id.et_3);

        totalMoneyTv.setText("\u00A5" + mTotalPrice);

        payTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showListDialog(OrderPriceListActivity.this, Constants.PAY_TIME,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvPayTime.setText(Constants.PAY_TIME[which]);
                        // Visibility follows the picked index as in setStepShow, except that index
                        // 3 also shows all three rows.
                        switch (which) {
                            case 0:
                                ll1.setVisibility(View.VISIBLE);
                                ll2.setVisibility(View.GONE);
                                ll3.setVisibility(View.GONE);
                                break;
                            case 1:
                                ll1.setVisibility(View.VISIBLE);
                                ll2.setVisibility(View.VISIBLE);
                                ll3.setVisibility(View.GONE);
                                break;
                            case 2:
                                ll1.setVisibility(View.VISIBLE);
                                ll2.setVisibility(View.VISIBLE);
                                ll3.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                ll1.setVisibility(View.VISIBLE);
                                ll2.setVisibility(View.VISIBLE);
                                ll3.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(contentView);
        builder.setTitle("款项设置");

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // This listener belongs to the dialog, so the dialog closes even when the
                    // check fails. Every non-empty field is sent whatever count was picked, and no
                    // limit check is made.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONObject paymentsJson = new JSONObject();
                        putParamInJson(paymentsJson, "0", et1.getText().toString());
                        putParamInJson(paymentsJson, "1", et2.getText().toString());
                        putParamInJson(paymentsJson, "2", et3.getText().toString());
                        if (paymentsJson.isNull("0")) {
                            baseShowToast("请选择款项分期数");
                            return;
                        }
                        JSONObject json = new JSONObject();
                        try {
                            json.put("payments", paymentsJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        orderOperate(mOrderId, "set_pay_step", json.toString());
                    }
                })
                .create()
                .show();
    }

    private JSONObject putParamInJson(JSONObject json, String key, String value) {
        // Empty text adds no key, so the server sees an absent installment rather than an empty
        // string; the same object is returned to the caller.
        if (!TextUtils.isEmpty(value)) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    private void orderOperate(String orderId, String operateId, String data) {
        JSONObject requestJson = mRequestFactory.newOrderOperateRequest(baseGetToken(),
                orderId, operateId, data);

        NetWorkHelper.ResponseCallBack responseCallBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                // Only the error code and message are read from this response.
                Result result = mGsonHelper.fromJson(response, Result.class);
                if (result.getErrcode() == 0) {
                    // On success a local broadcast asks receivers of ACTION_REFRESH_ORDER_LIST to
                    // reload, and this screen closes; on failure it stays open and shows the
                    // server's message.
                    mLocalBroadcastManager.sendBroadcast(new Intent("ACTION_REFRESH_ORDER_LIST"));
                    finish();
                    baseShowToast("已设置");
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };

        mNetWorkHelper.requestNetWork(this, requestJson, mErrorListener, responseCallBack, true);
    }

    private void getOrderPrice(String orderId) {
        final JSONObject requestJson = mRequestFactory.newGetOrderPriceRequest(baseGetToken(), orderId);

        NetWorkHelper.ResponseCallBack responseCallBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<OrderPriceEntity> result = mGsonHelper.fromJsonObject(response, OrderPriceEntity.class);
                if (result.getErrcode() == 0) {
                    // The number shown is the count of goods entries, not a sum of their
                    // quantities.
                    mTotalGoodsNumTv.setText("产品数量：" + result.getData().getGoods().size() + "项");
                    mTotalPriceTv.setText("\u00A5" + result.getData().getOrder_money());
                    // These fields feed the dialogs: mTotalPrice labels showEditDialog, and
                    // mLimitPay is the lower bound for the first payment in setMoneyDialog.
                    mTotalPrice = result.getData().getOrder_money();
                    mLimitPay = result.getData().getLimit_pay();

                    mTotalFeeTv.setText("\u00A5" + result.getData().getTotal_fee());
                    mManagerPriceTv.setText("\u00A5" + result.getData().getManager_price());
                    // The returned manager price and the discount are shown with a minus sign in
                    // front; the values themselves are displayed as received.
                    mReturnManagerPriceTv.setText("- \u00A5" + result.getData().getReturn_manager_price());
                    mDiscountFeeTv.setText("- \u00A5" + result.getData().getDiscount_fee());

                    // A new adapter is built on each successful response, so it replaces any
                    // earlier list.
                    OrderPriceListAdapter orderPriceListAdapter = new OrderPriceListAdapter(OrderPriceListActivity.this, result.getData().getGoods());
                    mLv.setAdapter(orderPriceListAdapter);
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };

        mNetWorkHelper.requestNetWork(this, requestJson, mErrorListener, responseCallBack, true);
    }

}
