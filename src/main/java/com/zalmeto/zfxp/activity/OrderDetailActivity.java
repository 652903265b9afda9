/*
 * Shows one order as tabs chosen from the status in the launch intent, and carries out the action
 * codes passed to dealBtnAction, either by opening other screens or by sending order requests
 * through mRequestFactory and mNetWorkHelper. Payment runs as a chain: an amount dialog, then a
 * method dialog, then a pay request, then a QR dialog. While the QR dialog is open, a Timer task
 * counts down on its own thread and posts to mHandler on the main thread. Each main-thread tick
 * polls the pay status using mPayId. Successful requests broadcast ACTION_REFRESH_ORDER_LIST
 * locally so that listeners reload the order.
 */
package com.zalmeto.zfxp.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.ActionsEntity;
import com.zalmeto.zfxp.entity.IsPayEntity;
import com.zalmeto.zfxp.entity.MyFragmentBean;
import com.zalmeto.zfxp.entity.OrderPayEntity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.TlPayEntity;
import com.zalmeto.zfxp.entity.WeChatPayInfoEntity;
import com.zalmeto.zfxp.fragment.OrderCancelReasonFragment;
import com.zalmeto.zfxp.fragment.OrderDetailFragment;
import com.zalmeto.zfxp.fragment.OrderPayProFragment;
import com.zalmeto.zfxp.fragment.OrderProFragment;
import com.zalmeto.zfxp.fragment.OrderServicePraiseFragment;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.MyFraPagerAdapter;
import com.zalmeto.zfxp.ui.view.ScrollAbleViewPager;
import com.zalmeto.zfxp.util.MyCommonUtil;
import com.zalmeto.zfxp.wxapi.WeiXinHelper;
import com.solletor.common_util.CommonUtil;
import com.solletor.common_util.QRImageUtil;
import com.solletor.common_util.SharePreferenceUtil;
import com.google.zxing.WriterException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Hosts the order tabs and owns all order-action dialogs. The pay countdown state is shared
 * between the Timer thread and the main thread.
 */
public class OrderDetailActivity extends BaseActivity {
    /**
     * Intent extra keys. actionStart writes them and initView reads them back.
     */
    public static final String ORDER_ID = "ORDER_ID";
    public static final String ORDER_STATUS = "ORDER_STATUS";
    public static final String SHOW_WHICH_PAGE = "SHOW_WHICH_PAGE";
    /**
     * Pay type values sent to the server. They are also the case labels in showPayCodeDialog,
     * which compile because the constants are final Strings.
     */
    public static final String ALI_PAY = "alipay_qr";
    public static final String WX_PAY = "wxpay_qr";
    public static final String TL_PAY = "pos_pay";
    private TabLayout mTabLayout;
    private ScrollAbleViewPager mViewPager;
    private OrderDetailFragment mOrderDetailFragment;
    private String mOrderId;
    private String mOrderStatus;
    private boolean mIsShowLastPage;
    private AlertDialog mChangeMoneyAlertDialog;
    private AlertDialog mPayCodeAlertDialog;
    private TextView mPayLeftTimeTv;
    private AlertDialog mInputMoneyAlertDialog;
    private AlertDialog mSelectPayMethodAlertDialog;
    private AlertDialog mEditTotalMoneyAlertDialog;
    /**
     * Replaced with a new task and a new Timer on each checkPayResult call, so these always refer
     * to the latest QR dialog's countdown.
     */
    private MyTask mCheckPayStatesTask;
    private Timer mPayTimer;
    /**
     * Number of one-second ticks the pay countdown runs. mPayLeftTime is reset to it before each
     * new countdown.
     */
    private final int PAY_LEFT_TIME = 180;
    private int mPayLeftTime = PAY_LEFT_TIME;
    /**
     * Message codes posted to mHandler by MyTask and by getOrderIsPay.
     */
    private final int RUNNING = 1;
    private final int FINISH = 2;
    /**
     * Set only when a getOrderPayAddress2 response succeeds. Each RUNNING tick polls with it once
     * it is non-empty.
     */
    private String mPayId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_order_detail);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The views must be found first, because initView attaches the adapter to mViewPager and
        // mTabLayout.
        findViews();
        initView();
    }

    private void findViews() {
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ScrollAbleViewPager) findViewById(R.id.viewpager);
    }

    private void initView() {
        mOrderId = getIntent().getStringExtra(ORDER_ID);
        mOrderStatus = getIntent().getStringExtra(ORDER_STATUS);
        mIsShowLastPage = getIntent().getBooleanExtra(SHOW_WHICH_PAGE, false);
        List<MyFragmentBean> list = new ArrayList<>();
        mOrderDetailFragment = new OrderDetailFragment();
        list.add(new MyFragmentBean(mOrderDetailFragment, "订单详情"));
        list.add(new MyFragmentBean(new OrderProFragment(), "订单进度"));
        baseShowLog("当前订单状态：" + mOrderStatus);
        // The status extra must be non-null, because a switch on a null String throws
        // NullPointerException. The first two tabs are always present. For example, "130" adds two
        // more tabs for four in total, "140" adds one tab, and an unlisted status leaves only the
        // two.
        switch (mOrderStatus) {
            case "50":
            case "110":
            case "120":
                list.add(new MyFragmentBean(new OrderPayProFragment(), "付款进度"));
                break;
            case "130":
                list.add(new MyFragmentBean(new OrderPayProFragment(), "付款进度"));
                list.add(new MyFragmentBean(new OrderServicePraiseFragment(), "服务评价"));
                break;
            case "140":
                list.add(new MyFragmentBean(new OrderCancelReasonFragment(), "取消原因"));
                break;
            default:
                break;
        }
        MyFraPagerAdapter adapter = new MyFraPagerAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Jumps to the final tab, whichever fragment that is. For status "130" that is index 3;
        // for an unlisted status it is index 1.
        if (mIsShowLastPage) {
            mViewPager.setCurrentItem(adapter.getCount() - 1);
        }
    }

    /**
     * Static launcher that bundles the three extras that initView expects.
     */
    public static void actionStart(Activity activity, String orderId, String orderState, boolean isShowLastPage) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra(ORDER_ID, orderId);
        intent.putExtra(ORDER_STATUS, orderState);
        intent.putExtra(SHOW_WHICH_PAGE, isShowLastPage);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getOrderStatus() {
        return mOrderStatus;
    }

    /**
     * Routes an action by its code: some codes open another screen with this order's id, others
     * post an operation or open a dialog. A null entity is only logged. An unknown code shows a
     * toast and sends nothing.
     */
    public void dealBtnAction(ActionsEntity entity) {
        if (entity == null) {
            baseShowLog("action entity is NULL");
            return;
        }
        switch (entity.getAction_code()) {
            case "make_order":
                // Stores this order's id in shared preferences under a fixed key before opening
                // GoodsActivity.
                SharePreferenceUtil.setValue(OrderDetailActivity.this, "share_preference_select_order_id", mOrderId);
                Intent intent = new Intent(this, GoodsActivity.class);
                startActivity(intent);
                break;
            case "confirm_order":
                orderOperate(getOrderId(), entity, "");
                break;
            case "buy_picc":
                BuyPiccActivity.actionStart(OrderDetailActivity.this, entity,
                        mOrderDetailFragment.getCusName(),
                        mOrderDetailFragment.getCusPhone(),
                        mOrderDetailFragment.getCusAddress(),
                        mOrderDetailFragment.getCusPrice());
                break;
            case "wait_worker":
                // The six arguments differ between the worker-list actions. wait_worker passes
                // "-1", "1,2", "1", "0", and wait_view passes "1", "-1", "1", "0".
                WorkerListActivity.actionStart(OrderDetailActivity.this,
                        getOrderId(), "-1", "1,2",
                        "1", "0", entity);
                break;
            case "wait_view":
                WorkerListActivity.actionStart(OrderDetailActivity.this,
                        getOrderId(), "1", "-1",
                        "1", "0", entity);
                break;
            case "cancel_worker":
                // The worker id goes in the first slot of workerParamsToJson, while confirm_worker
                // puts owd_id in the second.
                orderOperate(getOrderId(), entity, MyCommonUtil.workerParamsToJson(entity.getParams().getWorker_id(),
                        null, null, null, null));
                break;
            case "assign_worker":
                // Uses the same arguments as wait_worker except for the fifth, which is "1"
                // instead of "0".
                WorkerListActivity.actionStart(OrderDetailActivity.this,
                        getOrderId(), "-1", "1,2",
                        "1", "1", entity);
                break;
            case "confirm_worker":
                orderOperate(getOrderId(), entity, MyCommonUtil.workerParamsToJson(null, entity.getParams().getOwd_id(),
                        null, null, null));
                break;
            case "set_supervisor":
                WorkerListActivity.actionStart(OrderDetailActivity.this,
                        getOrderId(), "2", "-1",
                        "1", "0", entity);
                break;
            case "go_pay":
                // Starts the payment chain: amount, then method, then pay request, then QR dialog
                // with polling.
                showInputMoneyDialog(entity);
                break;
            case "other_pay":
                // Skips the QR flow and pays an existing pay_id from the action params through
                // WeiXinHelper.
                wxPay(entity);
                break;
            case "update_money":
                showEditTotalMoneyDialog(entity);
                break;
            case "pay_offline":
                baseShowToast("等待接入");
                break;
            case "view_and_set":
            case "edit_pay_step":
                // Both codes open the price list with the flag true. view_quote_list opens it with
                // false.
                OrderPriceListActivity.actionStart(OrderDetailActivity.this, getOrderId(), true);
                break;
            case "view_quote_list":
                OrderPriceListActivity.actionStart(OrderDetailActivity.this, getOrderId(), false);
                break;
            case "edit_payment":
                showChangeMoneyDialog(entity);
                break;
            default:
                baseShowToast("no match action");
                break;
        }
    }

    /**
     * The positive listener is set on the builder, so the dialog closes after any tap on confirm.
     * Empty input therefore shows a toast and discards the entry.
     */
    private void showEditTotalMoneyDialog(final ActionsEntity entity) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_edit_total_money, null);
        final EditText etMoney = (EditText) view.findViewById(R.id.et_money);
        final EditText etReason = (EditText) view.findViewById(R.id.et_reason);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("输入订单总金额");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String money = etMoney.getText().toString();
                String reason = etReason.getText().toString();
                if (TextUtils.isEmpty(money)
                        || TextUtils.isEmpty(reason)) {
                    baseShowToast(R.string.input_can_not_null);
                } else {
                    // Takes the order id from the action params, not from mOrderId.
                    getUpdateOrderMoney(entity.getParams().getOrder_id(), money, reason);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mEditTotalMoneyAlertDialog.dismiss();
            }
        });
        mEditTotalMoneyAlertDialog = builder.setView(view).create();
        mEditTotalMoneyAlertDialog.setCanceledOnTouchOutside(false);
        mEditTotalMoneyAlertDialog.show();
    }

    /**
     * Posts the new total and the reason. Success only broadcasts a list refresh, and a non-zero
     * errcode shows the server message.
     */
    private void getUpdateOrderMoney(String orderId, String totalMoney, String changeReason) {
        JSONObject json = mRequestFactory.newUpdateOrderMoneyRequest(
                baseGetToken(),
                orderId,
                totalMoney,
                changeReason);
        NetWorkHelper.ResponseCallBack callback = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result result = mGsonHelper.fromJsonObject(response, Result.class);
                if (result.getErrcode() == 0) {
                    mLocalBroadcastManager.sendBroadcast(new Intent("ACTION_REFRESH_ORDER_LIST"));
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, json, mErrorListener, callback, true);
    }

    /**
     * The amount is checked only for being non-empty. It is passed on as typed text to the method
     * dialog.
     */
    private void showInputMoneyDialog(final ActionsEntity entity) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_input_money, null);
        final TextView tvTip = (TextView) view.findViewById(R.id.tv_tis);
        final EditText etMoney = (EditText) view.findViewById(R.id.et_money);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("输入收款金额");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String money = etMoney.getText().toString();
                if (TextUtils.isEmpty(money)) {
                    baseShowToast(R.string.input_can_not_null);
                } else {
                    showSelectPayMethodDialog(entity, money);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mInputMoneyAlertDialog.dismiss();
            }
        });
        mInputMoneyAlertDialog = builder.setView(view).create();
        mInputMoneyAlertDialog.setCanceledOnTouchOutside(false);
        mInputMoneyAlertDialog.show();
    }

    /**
     * The three buttons live in the custom view, so their listeners can be set after show(). Each
     * one closes this dialog and requests a pay code with its own pay type.
     */
    private void showSelectPayMethodDialog(ActionsEntity entity, final String inputMoney) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_pay_method_select, null);
        Button btnAlipay = (Button) view.findViewById(R.id.btn_alipay);
        Button btnWxPay = (Button) view.findViewById(R.id.btn_wxpay);
        Button btnTlPay = (Button) view.findViewById(R.id.btn_tl_pay);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择付款方式");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSelectPayMethodAlertDialog.dismiss();
            }
        });
        mSelectPayMethodAlertDialog = builder.setView(view).create();
        mSelectPayMethodAlertDialog.setCanceledOnTouchOutside(false);
        mSelectPayMethodAlertDialog.show();
        btnAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectPayMethodAlertDialog.dismiss();
                getOrderPayAddress2(inputMoney, ALI_PAY);
            }
        });
        btnWxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectPayMethodAlertDialog.dismiss();
                getOrderPayAddress2(inputMoney, WX_PAY);
            }
        });
        btnTlPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectPayMethodAlertDialog.dismiss();
                getOrderPayAddress2(inputMoney, TL_PAY);
            }
        });
    }

    /**
     * Creates a payment for the typed amount on this order. Both response shapes store the new pay
     * id in mPayId before showing the code, so polling starts with a valid id.
     */
    private void getOrderPayAddress2(String totalMoney, final String payType) {
        JSONObject json = mRequestFactory.newNewGetOrderPay(baseGetToken(), totalMoney, mOrderId, payType);
        NetWorkHelper.ResponseCallBack callback = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                // The POS type returns a different entity: its order_sn becomes the QR content.
                // The other types encode pay_info's qr_code.
                if (TL_PAY.equals(payType)) {
                    Result<TlPayEntity> result = mGsonHelper.fromJsonObject(response, TlPayEntity.class);
                    if (result.getErrcode() == 0) {
                        mPayId = result.getData().getPay_id();
                        showPayCodeDialog(result.getData().getOrder_sn(), payType);
                    } else {
                        baseShowToast(result.getErrmsg());
                    }
                } else {
                    Result<OrderPayEntity> result = mGsonHelper.fromJsonObject(response, OrderPayEntity.class);
                    if (result.getErrcode() == 0) {
                        mPayId = result.getData().getOrder().getPay_id();
                        showPayCodeDialog(result.getData().getPay_info().getQr_code(), payType);
                    } else {
                        baseShowToast(result.getErrmsg());
                    }
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, json, mErrorListener, callback, true);
    }

    /**
     * Like getOrderPayAddress2, but it asks for the code of a given pay id and does not store a
     * pay id.
     */
    private void getOrderPayAddress(String payId, final String payType) {
        JSONObject json = mRequestFactory.newGetOrderPay(baseGetToken(), payId, payType);
        NetWorkHelper.ResponseCallBack callback = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                if (TL_PAY.equals(payType)) {
                    Result<TlPayEntity> result = mGsonHelper.fromJsonObject(response, TlPayEntity.class);
                    if (result.getErrcode() == 0) {
                        showPayCodeDialog(result.getData().getOrder_sn(), payType);
                    } else {
                        baseShowToast(result.getErrmsg());
                    }
                } else {
                    Result<OrderPayEntity> result = mGsonHelper.fromJsonObject(response, OrderPayEntity.class);
                    if (result.getErrcode() == 0) {
                        showPayCodeDialog(result.getData().getPay_info().getQr_code(), payType);
                    } else {
                        baseShowToast(result.getErrmsg());
                    }
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, json, mErrorListener, callback, true);
    }

    /**
     * Builds the QR dialog. It fills the tip text by pay type and starts the countdown before the
     * dialog is created.
     */
    private void showPayCodeDialog(String code, String payType) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_pay_image, null);
        ImageView ivQrCode = (ImageView) view.findViewById(R.id.iv);
        TextView tvTip = (TextView) view.findViewById(R.id.tv);
        mPayLeftTimeTv = (TextView) view.findViewById(R.id.tv_pay_left_time);
        switch (payType) {
            case ALI_PAY:
                tvTip.setText("请使用支付宝扫码支付");
                break;
            case WX_PAY:
                tvTip.setText("请使用微信扫码支付");
                break;
            case TL_PAY:
                tvTip.setText("请使用通联POS机扫码支付");
                break;
        }
        try {
            // Encodes the code as a 300-pixel QR image. On WriterException the image stays empty,
            // but the dialog and the polling still start.
            Bitmap bitmap = QRImageUtil.createQRCode(code, 300);
            ivQrCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // The first tick runs at once, so the time-left text and the first status poll appear
        // right after the dialog shows.
        checkPayResult();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("已完成支付", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPayCodeAlertDialog.dismiss();
                mLocalBroadcastManager.sendBroadcast(new Intent("ACTION_REFRESH_ORDER_LIST"));
            }
        });
        mPayCodeAlertDialog = builder.setView(view).create();
        mPayCodeAlertDialog.setCanceledOnTouchOutside(false);
        mPayCodeAlertDialog.show();
        // Every way the QR dialog closes, whether the button, a FINISH message or the back key,
        // goes through this listener, so the polling task and its Timer never outlive the dialog.
        mPayCodeAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mCheckPayStatesTask.cancel();
                mPayTimer.cancel();
            }
        });
    }

    /**
     * Restarts the countdown at PAY_LEFT_TIME and schedules a fresh MyTask with no delay and a
     * 1000 ms period. A cancelled Timer cannot be rescheduled, so each call needs new objects.
     */
    private void checkPayResult() {
        mPayLeftTime = PAY_LEFT_TIME;
        mCheckPayStatesTask = new MyTask();
        mPayTimer = new Timer();
        mPayTimer.schedule(mCheckPayStatesTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // A countdown still running when the screen closes ends with it.
        if (mPayTimer != null) {
            mPayTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Polls the server for the pay state. is_pay equal to 1 posts FINISH, which closes the QR
     * dialog. Any other value, or a non-zero errcode, leaves the countdown running.
     */
    private void getOrderIsPay(String payId) {
        JSONObject json = mRequestFactory.newOrderIsPayRequest(baseGetToken(),
                payId);
        NetWorkHelper.ResponseCallBack callback = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<IsPayEntity> result = mGsonHelper.fromJsonObject(response, IsPayEntity.class);
                if (result.getErrcode() == 0) {
                    if (1 == result.getData().getIs_pay()) {
                        mHandler.sendEmptyMessage(FINISH);
                        baseShowToast("已成功支付！");
                    }
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, json, mErrorListener, callback, false);
    }

    /**
     * 微信支付
     *
     * @param entity ActionsEntity
     */
    public void wxPay(ActionsEntity entity) {
        // Reads pay_id from the action params and hands it to doWxPay.
        doWxPay(entity.getParams().getPay_id());
    }

    /**
     * Fetches the payment parameters for the pay id, then hands the whole result to
     * WeiXinHelper.doPay.
     */
    private void doWxPay(String payId) {
        JSONObject json = mRequestFactory.doWxPayRequest(baseGetToken(), payId);
        NetWorkHelper.ResponseCallBack callback = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<WeChatPayInfoEntity> result = mGsonHelper.fromJsonObject(response, WeChatPayInfoEntity.class);
                if (result.getErrcode() == 0) {
                    WeiXinHelper.doPay(OrderDetailActivity.this, result, new WeiXinHelper.PayResponse() {
                        @Override
                        public void callBack(boolean result) {
                            // Broadcasts the refresh whether the payment reported true or false.
                            mLocalBroadcastManager.sendBroadcast(new Intent("ACTION_REFRESH_ORDER_LIST"));
                        }
                    });
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, json, mErrorListener, callback, true);
    }

    /**
     * Prefills the current amount and puts the cursor at its end. The dialog title comes from the
     * action params.
     */
    private void showChangeMoneyDialog(final ActionsEntity entity) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_change_money, null);
        final EditText etMoney = (EditText) view.findViewById(R.id.et_1);
        final EditText etReason = (EditText) view.findViewById(R.id.et_2);
        etMoney.setText(entity.getParams().getMoney());
        CommonUtil.setCursorToEnd(etMoney);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(entity.getParams().getTitle());
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        })
                .setPositiveButton("确定", null);
        mChangeMoneyAlertDialog = builder.setView(view).create();
        mChangeMoneyAlertDialog.setCanceledOnTouchOutside(false);
        mChangeMoneyAlertDialog.show();
        // getButton returns the button only after show(). Replacing its listener here stops the
        // automatic dismiss, so empty input keeps the dialog open and only valid input closes it.
        mChangeMoneyAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = etMoney.getText().toString();
                String reason = etReason.getText().toString();
                if (TextUtils.isEmpty(money)
                        || TextUtils.isEmpty(reason)) {
                    baseShowToast("输入不能为空");
                } else {
                    // Sends the pay id, the new amount and the reason as the action data for
                    // edit_payment.
                    orderOperate(getOrderId(), entity, MyCommonUtil.payMoneyParamsToJson(
                            entity.getParams().getPay_id(),
                            money,
                            reason));
                    mChangeMoneyAlertDialog.dismiss();
                }
            }
        });
    }

    /**
     * @param orderId       订单Id
     * @param actionsEntity 动作
     * @param actionData    动作参数
     */
    public void orderOperate(String orderId, final ActionsEntity actionsEntity,
                             String actionData) {
        // Posts the action code with its JSON data for the order. Every success broadcasts a list
        // refresh before any follow-up for that code runs.
        JSONObject json = mRequestFactory.newOrderOperateRequest(baseGetToken(),
                orderId,
                actionsEntity.getAction_code(),
                actionData);
        NetWorkHelper.ResponseCallBack callback = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result result = mGsonHelper.fromJson(response, Result.class);
                if (result.getErrcode() == 0) {
                    mLocalBroadcastManager.sendBroadcast(new Intent("ACTION_REFRESH_ORDER_LIST"));
                    // Follow-ups after success: cancel_worker reopens the worker list with the
                    // wait_worker arguments, and confirm_order also broadcasts
                    // ACTION_REFRESH_ORDER_INFO.
                    switch (actionsEntity.getAction_code()) {
                        case "cancel_worker":
                            WorkerListActivity.actionStart(OrderDetailActivity.this,
                                    getOrderId(), "-1", "1,2",
                                    "1", "0", actionsEntity);
                            break;
                        case "edit_payment":
                            baseShowToast("修改成功");
                            break;
                        case "confirm_order":
                            mLocalBroadcastManager.sendBroadcast(new Intent("ACTION_REFRESH_ORDER_INFO"));
                            break;
                    }
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, json, mErrorListener, callback, true);
    }

    /**
     * Created during construction of the activity, so it runs on the main thread. This lets the
     * Timer thread's messages touch views here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RUNNING) {
                if (mPayLeftTimeTv != null) {
                    // Shows the remaining seconds read from mPayLeftTime, for example 179 on the
                    // first tick.
                    mPayLeftTimeTv.setText(String.format(getString(R.string.please_pay_in_limit_time), String.valueOf(mPayLeftTime)));
                }
                //判断是否付款成功
                if (!TextUtils.isEmpty(mPayId)) {
                    // Skipped while mPayId is empty, so no status request is made then.
                    getOrderIsPay(mPayId);
                }
                baseShowLog("mHandler:RUNNING");
            } else if (msg.what == FINISH) {
                // Reached when the countdown hits zero or a poll reports payment. Dismissing the
                // dialog then triggers the dismiss listener, which also cancels the Timer.
                mLocalBroadcastManager.sendBroadcast(new Intent("ACTION_REFRESH_ORDER_LIST"));
                if (mCheckPayStatesTask != null) {
                    mCheckPayStatesTask.cancel();
                }
                if (mPayCodeAlertDialog != null) {
                    mPayCodeAlertDialog.dismiss();
                }
                baseShowLog("mHandler:FINISH");
            }
        }
    };

    /**
     * Runs on the Timer's thread and touches no views. It only counts down and posts codes to
     * mHandler.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            // Starting from 180, the first run leaves 179 and posts RUNNING. About 179 seconds
            // later the value reaches 0 and FINISH is posted once. Any further runs go negative
            // and post nothing.
            mPayLeftTime--;
            if (mPayLeftTime == 0) {
                mHandler.sendEmptyMessage(FINISH);
            } else if (mPayLeftTime > 0) {
                mHandler.sendEmptyMessage(RUNNING);
            }
        }
    }
}
