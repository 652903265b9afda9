/*
 * Shows the locally stored shopping cart, grouped by place. It lets the user change quantities,
 * notes, selection, the management-fee ratio and the coupon, and turns the selected goods into an
 * order for a chosen booking. Every cart edit goes through CartDBDao and then
 * getCartDataAndRefresh, which reloads mCartItemList from the database, updates the adapter and
 * counters, and asks the server for a fresh price through getPrice. The customer comes from a
 * stored or broadcast booking id loaded by getOrderBookInfo, which decides whether an attached
 * coupon is used or the user's coupons are fetched. Submitting or saving sends the selected goods
 * as a JSON string, and on success afterSubmitOrSave empties the cart and clears the stored
 * selections; mManagerRatio is kept in percent and divided by 100 whenever it is sent.
 */
package com.zalmeto.zfxp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.db.CartDBDao;
import com.zalmeto.zfxp.entity.ArrayResult;
import com.zalmeto.zfxp.entity.CartItemEntity;
import com.zalmeto.zfxp.entity.OrderBookEntity;
import com.zalmeto.zfxp.entity.PriceEntity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.SubmitOrderEntity;
import com.zalmeto.zfxp.entity.UserCouponsEntity;
import com.zalmeto.zfxp.inter.SystemSettingCallBack;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.CartList2Adapter;
import com.zalmeto.zfxp.ui.adapter.CartListAdapter;
import com.zalmeto.zfxp.ui.adapter.CouponGvAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalListView;
import com.zalmeto.zfxp.util.MyCommonUtil;
import com.solletor.common_util.CommonUtil;
import com.solletor.common_util.DialogUtil;
import com.solletor.common_util.SharePreferenceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as refresh listener, click listener and item callback for CartListAdapter, so row actions
 * from the list arrive here as group and item positions into mCartItemList.
 */
public class CartActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CartList2Adapter.ItemContentClick {
    /**
     * Intent extra key for the calling screen; the value "COME_FROM_GOODS" makes the add menu item
     * close this screen instead of opening a new goods screen.
     */
    public static final String COME_FROM = "COME_FROM";
    private DigitalListView mLv;
    private CusSwipeRefreshLayout mSwipeRefresh;
    private TextView mTotalPriceTv;
    private CheckBox mSelectAllCb;
    private TextView mClickSelectCusTv;
    private TextView mSendOrderTv;
    private CartDBDao mCartDBDao;
    /**
     * Snapshot of the cart as last read from the database; it is cleared and refilled in place so
     * the adapter built on it keeps the same list, and adapter positions index into it.
     */
    private List<CartItemEntity> mCartItemList;
    private CartListAdapter mCartListAdapter;
    /**
     * Booking id of the selected customer; empty means none, which blocks both sending and saving.
     */
    private String mBookOrderId;
    private AlertDialog mEditTextDialog;
    private float mReturnManagerMoney;
    private float mOrderMoney;
    /**
     * Management-fee bounds in percent: the system settings are multiplied by 100, so a setting of
     * 0.05 becomes 5.0.
     */
    private float mManagerMax;
    private float mManagerMin;
    /**
     * Current management-fee ratio in percent, chosen in initView and in the edit dialog; requests
     * divide it by 100, so 5.0 is sent as "0.05".
     */
    private float mManagerRatio = 0f;
    private TextView mTotalGoodsNumTv;
    private AlertDialog mEditGoodsAlertDialog;
    private AlertDialog mEditManagerAlertDialog;
    private TextView mHaveCouponTv;
    private TextView mManagerFeeTv;
    private TextView mOtherFeeTv;
    private TextView mUseCardTv;
    private TextView mOrderSnTv;
    private List<UserCouponsEntity> mUserCouponsList;
    /**
     * Coupon id used for pricing and submitting; set from the booking or the coupon dialog, null
     * when the dialog deselects every coupon, and emptied after a submit or save.
     */
    private String mSelectUcId;
    private String mSelectUserId;
    /**
     * Kept in a field so its own cancel button can dismiss it.
     */
    private AlertDialog mGoToOrderDetailDialog;
    private String mComeFrom = "";

    /**
     * Starts the cart with the caller tag stored under COME_FROM, which initView reads back.
     */
    public static void actionStart(Activity activity, String comeFrom) {
        Intent intent = new Intent(activity, CartActivity.class);
        intent.putExtra(COME_FROM, comeFrom);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_cart);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Views must be looked up before initView, which attaches listeners and an adapter to
        // them.
        findViews();
        initView();
    }

    private void findViews() {
        mLv = (DigitalListView) findViewById(R.id.lv);
        mSwipeRefresh = (CusSwipeRefreshLayout) findViewById(R.id.swipe_container);
        mTotalPriceTv = (TextView) findViewById(R.id.tv_total_price);
        mSelectAllCb = (CheckBox) findViewById(R.id.cb_select_all);
        mClickSelectCusTv = (TextView) findViewById(R.id.tv_click_select_cus);
        mSendOrderTv = (TextView) findViewById(R.id.tv_send_order);
        mHaveCouponTv = (TextView) findViewById(R.id.tv_have_coupon);
        mManagerFeeTv = (TextView) findViewById(R.id.tv_manager_fee);
        mOtherFeeTv = (TextView) findViewById(R.id.tv_fee_detail);
        mUseCardTv = (TextView) findViewById(R.id.tv_use_coupon);
        mOrderSnTv = (TextView) findViewById(R.id.tv_order_sn);
        mTotalGoodsNumTv = (TextView) findViewById(R.id.tv_goods_num);
    }

    private void initView() {
        mComeFrom = getIntent().getStringExtra(COME_FROM);
        mSwipeRefresh.setOnRefreshListener(this);
        mSendOrderTv.setOnClickListener(this);
        mClickSelectCusTv.setOnClickListener(this);
        mUseCardTv.setOnClickListener(this);
        mCartDBDao = CartDBDao.getInstance(this);
        mCartItemList = new ArrayList<>();
        mCartListAdapter = new CartListAdapter(this, mCartItemList, this);
        mLv.setAdapter(mCartListAdapter);

        // The cart is first loaded only inside the manager_min callback, so the first price
        // request already uses a chosen ratio; until then the list stays empty.
        getSystemSetting("manager_max", new SystemSettingCallBack() {
            @Override
            public void callBack(String result) {
                mManagerMax = Float.valueOf(result) * 100;
            }
        });
        getSystemSetting("manager_min", new SystemSettingCallBack() {
            @Override
            public void callBack(String result) {
                mManagerMin = Float.valueOf(result) * 100;
                // A ratio saved by the edit dialog is reused only while it lies between
                // mManagerMin and mManagerMax; otherwise, or when nothing was saved, the minimum
                // is used. Example: min 2, max 8 and a stored "10" give 2.
                String storedRatio = SharePreferenceUtil.getValue(CartActivity.this, "ACTION_MANAGER_RATIO", "");
                if (!TextUtils.isEmpty(storedRatio)) {
                    if (Float.valueOf(storedRatio) >= mManagerMin && Float.valueOf(storedRatio) <= mManagerMax) {
                        mManagerRatio = Float.valueOf(storedRatio);
                    } else {
                        mManagerRatio = mManagerMin;
                    }
                } else {
                    mManagerRatio = mManagerMin;
                }
                getCartDataAndRefresh();
            }
        });
        setSelectAllCbListen();
        // Restores the customer picked earlier if its booking id is still in preferences; an empty
        // id leaves no customer selected.
        getSelectCustomer(SharePreferenceUtil.getValue(this, "share_preference_select_order_id", ""));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_refresh_cart_list");
        intentFilter.addAction("intent_refresh_cart_customer");
        // The receiver stays registered until onDestroy removes it.
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
        mUserCouponsList = new ArrayList<>();
    }

    private void getSelectCustomer(String orderId) {
        // Empty ids are ignored, so a broadcast without an order id keeps the current customer;
        // otherwise the id is stored and the booking details are requested.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        this.mBookOrderId = orderId;
        getOrderBookInfo(mBookOrderId);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_add) {
            // Coming from the goods screen, finishing returns to it instead of stacking another
            // goods screen on top.
            if (!TextUtils.isEmpty(mComeFrom) && mComeFrom.equals("COME_FROM_GOODS")) {
                finish();
            } else {
                startActivity(new Intent(this, GoodsActivity.class));
            }
        } else if (id == R.id.menu_save) {
            // Saving needs at least one cart group and a selected booking; a toast says which one
            // is missing.
            if (mCartItemList.size() == 0) {
                baseShowToast("请添加商品");
                return super.onOptionsItemSelected(item);
            }

            if (TextUtils.isEmpty(mBookOrderId)) {
                baseShowToast("请选择预约客户");
                return super.onOptionsItemSelected(item);
            }
            // Saving sends no order code, coupon or management-fee ratio, only the booking id and
            // the selected goods.
            saveOrder("",mBookOrderId, getGoodsList(mCartItemList));
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_click_select_cus:
                startActivity(new Intent(this, BookActivity.class));
                break;
            case R.id.tv_goods_num://发送订单
            case R.id.tv_send_order://发送订单
                // Sending needs cart items and a customer, then asks for confirmation; the cancel
                // button only closes the dialog.
                if (mCartItemList.size() == 0) {
                    baseShowToast("请添加商品");
                    return;
                }

                if (TextUtils.isEmpty(mBookOrderId)) {
                    baseShowToast("请选择预约客户");
                    return;
                }
                DialogUtil.showConfirmDialog(this, "提示", "确认该订单并发送给客户吗？", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Values are read when the user confirms, so the coupon and ratio current
                        // at that moment are sent, with the percent ratio divided by 100.
                        submitOrder(mSelectUcId, "", mBookOrderId, getGoodsList(mCartItemList), String.valueOf(mManagerRatio / 100));
                    }
                });

                break;
            case R.id.tv_manager_fee://编辑管理费
                showEditManagerDialog();
                break;
            case R.id.tv_use_coupon://使用优惠券
                showCouponsDialog();
                break;
            default:
                break;
        }
    }

    private String getGoodsList(List<CartItemEntity> cartItemList) {
        // Serializes every selected goods line across all groups into a JSON array string,
        // skipping unselected ones; with nothing selected it returns "[]". Each object takes its
        // place from its group, and real_price repeats goods_price. A JSONException is only
        // printed, and the possibly partial object is still added.
        JSONArray jsonArray = new JSONArray();
        String place = "";
        for (CartItemEntity cartItemEntity : cartItemList) {
            place = cartItemEntity.getPlace_name();
            for (CartItemEntity.GoodsItemsBean bean : cartItemEntity.getGoods_items()) {
                if (!bean.isIs_select()) {
                    continue;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("goods_id", bean.getGoods_id());
                    jsonObject.put("goods_name", bean.getGoods_name());
                    jsonObject.put("goods_price", bean.getGoods_price());
                    jsonObject.put("real_price", bean.getGoods_price());
                    jsonObject.put("goods_number", bean.getGoods_num());
                    jsonObject.put("place", place);
                    jsonObject.put("position", bean.getPosition());
                    jsonObject.put("unit", bean.getUnit());
                    jsonObject.put("memo", bean.getMark());
                    jsonObject.put("materials", bean.getMain_msg());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                jsonArray.put(jsonObject);
            }
        }
        return jsonArray.toString();
    }

    @Override
    public void onRefresh() {
        // The reload reads the local database synchronously, so the spinner is stopped at once;
        // the price request it starts finishes later.
        getCartDataAndRefresh();
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void addNum(int groupPosition, int itemPosition) {
        // Each row action writes the change to the database by the item's id and then reloads the
        // whole cart, so the list and totals are always rebuilt from the database. Example: adding
        // on group 0, item 2 raises that row's count by 1 and reprices.
        mCartDBDao.addGoodsNum(mCartItemList.get(groupPosition).getGoods_items().get(itemPosition).getId(), 1);
        getCartDataAndRefresh();
    }

    @Override
    public void reduceNum(int groupPosition, int itemPosition) {
        mCartDBDao.reduceGoodsNum(mCartItemList.get(groupPosition).getGoods_items().get(itemPosition).getId());
        getCartDataAndRefresh();
    }

    @Override
    public void editNum(int groupPosition, int itemPosition) {
        // Quantity editing goes through a dialog that validates the number before writing.
        showEditNumDialog(groupPosition, itemPosition);
    }

    @Override
    public void delete(int groupPosition, int itemPosition) {
        mCartDBDao.deleteGoods(mCartItemList.get(groupPosition).getGoods_items().get(itemPosition).getId());
        getCartDataAndRefresh();
    }

    @Override
    public void selectGoods(int groupPosition, int itemPosition, boolean is_select) {
        // Selection is stored per item in the database; getGoodsList later includes only items
        // marked selected.
        mCartDBDao.setSelectGoods(mCartItemList.get(groupPosition).getGoods_items().get(itemPosition).getId(), is_select);
        getCartDataAndRefresh();
    }

    @Override
    public void editMarkText(final int groupPosition, final int itemPosition, TextView text) {
        // The dialog writes the new text into the row's view itself, then this callback stores it
        // and reloads the cart.
        showEditTextDialog(text, new EditTextFinishInterFace() {
            @Override
            public void editTextFinish(String markText) {
                mCartDBDao.setMark(mCartItemList.get(groupPosition).getGoods_items().get(itemPosition).getId(), markText);
                getCartDataAndRefresh();
            }
        });
    }

    @Override
    public void editMainMsgText(final int groupPosition, final int itemPosition, TextView text) {
        showEditTextDialog(text, new EditTextFinishInterFace() {
            @Override
            public void editTextFinish(String markText) {
                mCartDBDao.setMainMsg(mCartItemList.get(groupPosition).getGoods_items().get(itemPosition).getId(), markText);
                getCartDataAndRefresh();
            }
        });
    }

    /**
     * Opens an edit dialog prefilled with the view's text and the cursor at the end; on confirm it
     * updates the view, calls the callback if one is given, and closes. mEditTextDialog holds the
     * dialog so both buttons can dismiss it.
     */
    protected void showEditTextDialog(TextView textView, EditTextFinishInterFace editTextFinishInterFace) {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.layout_dialog_edit_text, null);

        final EditText editText = (EditText) view.findViewById(R.id.et_text);
        editText.setText(textView.getText().toString());
        CommonUtil.setCursorToEnd(editText);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("编辑信息");


        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonUtil.hideKeyboard(CartActivity.this, editText);
                mEditTextDialog.dismiss();
            }
        });
        // Passing null here and attaching the click listener after show() stops the builder from
        // closing the dialog on its own, so the listener decides when to dismiss.
        builder.setPositiveButton("确定", null);
        mEditTextDialog = builder.setView(view).create();
        //一定要在show()方法之后，创建按钮，否则会报空指针异常
        mEditTextDialog.setCanceledOnTouchOutside(false);
        mEditTextDialog.show();
        mEditTextDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.hideKeyboard(CartActivity.this, editText);
                String text = editText.getText().toString();
                textView.setText(text);
                if (editTextFinishInterFace != null) {
                    editTextFinishInterFace.editTextFinish(text);
                }
                mEditTextDialog.dismiss();
            }
        });
    }

    /**
     * Receives the confirmed text from showEditTextDialog.
     */
    public interface EditTextFinishInterFace {
        void editTextFinish(String text);
    }

    /**
     * Reloads the cart from the database and refreshes everything derived from it: adapter,
     * selected-line count, select-all box, price and, through a broadcast, cart counters
     * elsewhere.
     */
    private void getCartDataAndRefresh() {
        mCartItemList.clear();
        mCartItemList.addAll(mCartDBDao.getCartList());
        mCartListAdapter.notifyDataSetChanged();
        // Counts selected lines, not quantities: three selected lines of 2.5 units each show
        // "(3件)".
        int goodsNum = 0;
        for (CartItemEntity cartItemEntity : mCartItemList) {
            for (CartItemEntity.GoodsItemsBean bean : cartItemEntity.getGoods_items()) {
                if (bean.isIs_select()) {
                    goodsNum += 1;
                }
            }
        }
        // The listener is removed while the box is set from the database; otherwise setChecked
        // would fire it, write the selection back and reload again.
        mSelectAllCb.setOnCheckedChangeListener(null);
        mSelectAllCb.setChecked(mCartDBDao.isAllSelect());
        setSelectAllCbListen();
        mTotalGoodsNumTv.setText("(" + goodsNum + "件)");
        getPrice(mSelectUcId, getGoodsList(mCartItemList), mManagerRatio);
        // Tells listeners of intent_refresh_cart_num that the cart changed.
        mLocalBroadcastManager.sendBroadcast(new Intent("intent_refresh_cart_num"));
    }

    private void setSelectAllCbListen() {
        // Select-all writes the choice to every cart row, then reloads.
        mSelectAllCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCartDBDao.setAllSelectOrNotSelect(isChecked);
                getCartDataAndRefresh();
                // With an empty cart the box is set back to its previous state and a toast asks
                // the user to add products.
                if (mCartItemList.size() == 0) {
                    baseShowToast("请添加产品");
                    mSelectAllCb.setChecked(!isChecked);
                }
            }
        });
    }

    //获取价格
    public void getPrice(String ucId, String goodsList, float manager_rate) {
        // Asks the server to price the selected goods with the given coupon id and the ratio
        // converted from percent to a fraction, then fills the fee and total labels from the
        // string values in the response.
        JSONObject jsonObject = mRequestFactory.newOrderCountPriceRequest(baseGetToken(), ucId, goodsList, String.valueOf(manager_rate / 100));
        mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<PriceEntity> result = mGsonHelper.fromJsonObject(response, PriceEntity.class);
                if (result.getErrcode() == 0) {
                    float managerRate = Float.valueOf(result.getData().getManager_rate());
                    float returnManagerRate = Float.valueOf(result.getData().getReturn_manager_rate());
                    // The percent pattern multiplies by 100, so a returned rate of 0.015 is shown
                    // as "1.50%".
                    DecimalFormat decimalFormat = new DecimalFormat("0.00%");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                    mReturnManagerMoney = Float.valueOf(result.getData().getReturn_manager_price());
                    mOtherFeeTv.setText("平台补贴(" + decimalFormat.format(returnManagerRate) + ")：- ¥" + mReturnManagerMoney);
                    mOrderMoney = result.getData().getOrder_money();
                    // The label shows the local percent ratio, while the fee amount comes from the
                    // server.
                    mManagerFeeTv.setText("综合管理费(" + mManagerRatio + "%): ¥" + result.getData().getManager_price());
                    mTotalPriceTv.setText("总计：¥" + mOrderMoney);
                    mHaveCouponTv.setText("已优惠：￥" + result.getData().getDiscount_fee());
                } else {
                    // On a server error only a toast appears; the labels keep their previous
                    // values.
                    baseShowToast(result.getErrmsg());
                }
            }
        }, false);
    }

    public void submitOrder(String ucId, String orderCode, final String orderId, String goodsList, String manager_rate) {
        // Sends the order with coupon, booking id, goods and fractional ratio; on success the cart
        // is cleared and the user is offered the order detail screen.
        final JSONObject jsonObject = mRequestFactory.newOrderSubmitRequest(baseGetToken(), ucId, orderCode, orderId, goodsList, manager_rate);
        mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<SubmitOrderEntity> result = mGsonHelper.fromJsonObject(response, SubmitOrderEntity.class);
                if (result.getErrcode() == 0) {
                    afterSubmitOrSave();
                    baseShowToast("已发送");
                    // orderId is a final parameter, so it still holds the booking id after
                    // afterSubmitOrSave has cleared mBookOrderId just before.
                    showGoToOrderDetailDialog(orderId);
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        }, true);
    }

    protected void showGoToOrderDetailDialog(final String orderId) {
        // Confirms the sent order: OK closes the cart and opens the order detail screen for
        // orderId, cancel only closes the dialog.
        baseShowLog("showGoToOrderDetailDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("恭喜您！订单已成功发送给客户，现在将回到订单进度页面进入下一步操作。");

        //取消
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mGoToOrderDetailDialog.dismiss();
            }
        });

        //确定
        builder.setPositiveButton("确定", null);
        mGoToOrderDetailDialog = builder.create();
        //一定要在show()方法之后，创建按钮，否则会报空指针异常
        mGoToOrderDetailDialog.setCanceledOnTouchOutside(false);
        mGoToOrderDetailDialog.show();
        mGoToOrderDetailDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // finish() only schedules closing, so starting the next activity right after it
                // still works.
                OrderDetailActivity.actionStart(CartActivity.this, orderId,"50", true);

            }
        });
    }

    public void getOrderBookInfo(String orderBookId) {
        // Loads the booking and shows its customer name and order number. A positive uc_id means a
        // coupon is already attached, so coupon choice is locked and the price is requested with
        // it; otherwise the coupon button is enabled and the user's coupons are loaded, which then
        // reprices without a coupon.
        JSONObject jsonObject = mRequestFactory.newOrderBookInfoRequest(baseGetToken(), orderBookId);
        NetWorkHelper.ResponseCallBack successListener = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<OrderBookEntity> result = mGsonHelper.fromJsonObject(response, OrderBookEntity.class);
                if (result.getErrcode() == 0) {
                    mClickSelectCusTv.setText(result.getData().getName());
                    mOrderSnTv.setVisibility(View.VISIBLE);
                    mOrderSnTv.setText("订单编号：" + result.getData().getOrder_sn());
                    mSelectUserId = result.getData().getUser_id();
                    mSelectUcId = result.getData().getUc_id();
                    if (Integer.valueOf(mSelectUcId) > 0) {
                        mUseCardTv.setText("已使用优惠券");
                        mUseCardTv.setEnabled(false);
                        getPrice(mSelectUcId, getGoodsList(mCartItemList), mManagerRatio);
                        mUseCardTv.setVisibility(View.VISIBLE);
                    } else {
                        mUseCardTv.setText("使用优惠券");
                        mUseCardTv.setEnabled(true);
                        getUserCoupons(mSelectUserId);
                    }
                } else {
                    // A failed lookup resets the customer label and forgets the stored booking id,
                    // so it is not requested again on the next start.
                    mClickSelectCusTv.setText("选择预约客户");
                    mOrderSnTv.setVisibility(View.GONE);
                    SharePreferenceUtil.setValue(CartActivity.this, "share_preference_select_order_id", "");
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, successListener, false);
    }

    public void getUserCoupons(String orderBookId) {
        // Called with the selected user id; replaces mUserCouponsList with the server's coupons
        // and shows the coupon button only when there are any. The reprice uses no coupon, since
        // none is picked yet.
        JSONObject jsonObject = mRequestFactory.newUserCouponsRequest(baseGetToken(), orderBookId);
        NetWorkHelper.ResponseCallBack successListener = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                ArrayResult<UserCouponsEntity> result = mGsonHelper.fromJsonArrayToList(response, UserCouponsEntity.class);
                if (result.getErrcode() == 0) {
                    mUserCouponsList.clear();
                    mUserCouponsList.addAll(result.getData());
                    if (mUserCouponsList.size() != 0) {
                        mUseCardTv.setVisibility(View.VISIBLE);
                    } else {
                        mUseCardTv.setVisibility(View.GONE);
                    }
                    getPrice("", getGoodsList(mCartItemList), mManagerRatio);
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, successListener, false);
    }
    public void saveOrder(String orderCode,String orderId, String goodsList) {
        JSONObject jsonObject = mRequestFactory.newSaveOrderRequest(baseGetToken(), orderCode,orderId, goodsList);
        mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                // Same success handling as submitOrder, but without the order-detail dialog.
                Result<SubmitOrderEntity> result = mGsonHelper.fromJsonObject(response, SubmitOrderEntity.class);
                if (result.getErrcode() == 0) {
                    afterSubmitOrSave();
                    baseShowToast("已保存");
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        }, true);
    }


    private void afterSubmitOrSave() {
        // Resets everything tied to the finished order: deletes all cart rows, clears the stored
        // customer, booking and signature preferences, and empties the in-memory customer and
        // coupon selection.
        mCartDBDao.deleteAll();
        //选择的客户清空
        SharePreferenceUtil.setValue(this, "share_preference_select_order_id", "");
        SharePreferenceUtil.setValue(this, "share_preference_select_customer", "");
        //签名清空
        SharePreferenceUtil.setValue(this, "share_preference_select_sign_img", "");
        mLocalBroadcastManager.sendBroadcast(new Intent("intent_refresh_yy_order_list"));
        // This broadcast also reaches mReceiver here, which reloads the now empty cart and
        // reprices it.
        mLocalBroadcastManager.sendBroadcast(new Intent("intent_refresh_cart_list"));
        mClickSelectCusTv.setText("选择预约客户");
        mOrderSnTv.setVisibility(View.GONE);
        mBookOrderId = "";
        mSelectUserId = "";
        mUserCouponsList.clear();
        mSelectUcId = "";
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A cart refresh reloads from the database; a customer refresh selects the booking
            // named by the intent_order_id extra.
            switch (intent.getAction()) {
                case "intent_refresh_cart_list":
                    getCartDataAndRefresh();
                    break;
                case "intent_refresh_cart_customer":
                    getSelectCustomer(intent.getStringExtra("intent_order_id"));
                    break;
                default:
                    break;
            }
        }
    };

    //编辑数量
    private void showEditNumDialog(final int group, final int child) {
        // Shows a dialog prefilled with the item's quantity; on confirm a valid number is written
        // to the database and the cart reloads, while invalid input keeps the dialog open with a
        // toast.
        View view = LayoutInflater.from(this)
                .inflate(R.layout.layout_dialog_edit_goods_num, null);

        final EditText editText = (EditText) view.findViewById(R.id.et_num);
        editText.setText(MyCommonUtil.showFloat(mCartItemList.get(group).getGoods_items().get(child).getGoods_num()));
        CommonUtil.setCursorToEnd(editText);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //小数点后最多保留两位
                String text = editText.getText().toString();
                // No point (-1) or a leading point (0) is left alone. Example: "1.234" has its
                // point at 1 and three decimals, so the character at 4 is removed, giving "1.23";
                // the deletion calls this method again, which then finds two decimals and stops.
                int pointIndex = text.indexOf(".");
                if (pointIndex <= 0) {
                    return;
                } else {
                    if (text.length() - pointIndex - 1 > 2) {
                        editText.getText().delete(pointIndex + 3, pointIndex + 4);
                    }
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("编辑数量");


        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonUtil.hideKeyboard(CartActivity.this, editText);
                mEditGoodsAlertDialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", null);
        mEditGoodsAlertDialog = builder.setView(view).create();
        //一定要在show()方法之后，创建按钮，否则会报空指针异常
        mEditGoodsAlertDialog.setCanceledOnTouchOutside(false);
        mEditGoodsAlertDialog.show();
        mEditGoodsAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.hideKeyboard(CartActivity.this, editText);
                float num = 0;
                String numString = editText.getText().toString();
                // Empty input or input failing isNumber returns before the dialog is dismissed, so
                // the user can correct it.
                if (MyCommonUtil.isNumber(numString) && !TextUtils.isEmpty(numString)) {
                    num = Float.valueOf(numString);
                } else {
                    baseShowToast("请输入正确数量");
                    return;
                }
                // Quantities are floats, so fractions with up to two decimals can be stored.
                mCartDBDao.setGoodsNum(mCartItemList.get(group).getGoods_items().get(child).getId(), num);
                getCartDataAndRefresh();
                mEditGoodsAlertDialog.dismiss();
            }
        });
    }


    //编辑综合管理费
    private void showEditManagerDialog() {
        // Edits the percent ratio and shows the allowed range with one decimal, e.g. min 2 and max
        // 8 display as "2.0% ~ 8.0%".
        View view = LayoutInflater.from(this)
                .inflate(R.layout.layout_dialog_edit_manager_fee, null);
        final EditText editText = (EditText) view.findViewById(R.id.et_ratio);
        editText.setText(String.valueOf(mManagerRatio));
        CommonUtil.setCursorToEnd(editText);
        TextView markView = (TextView) view.findViewById(R.id.tv_mark);
        DecimalFormat decimalFormat = new DecimalFormat("#0.0" );//保留1位小数
        markView.setText("（范围：" + decimalFormat.format(mManagerMin) + "% ~ " + decimalFormat.format(mManagerMax) + "% ）");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("编辑综合管理费比例");

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonUtil.hideKeyboard(CartActivity.this, editText);
                mEditManagerAlertDialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", null);
        mEditManagerAlertDialog = builder.setView(view).create();
        //一定要在show()方法之后，创建按钮，否则会报空指针异常
        mEditManagerAlertDialog.setCanceledOnTouchOutside(false);
        mEditManagerAlertDialog.show();
        mEditManagerAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.hideKeyboard(CartActivity.this, editText);
                float managerRatio = 0;
                String ratio_string = editText.getText().toString();
                if (MyCommonUtil.isNumber(ratio_string) && !TextUtils.isEmpty(ratio_string)) {
                    managerRatio = Float.valueOf(ratio_string);
                } else {
                    baseShowToast("请输入正确费用");
                    return;
                }
                // Values outside the range keep the dialog open. An accepted ratio is saved to
                // preferences for the next start, where initView checks it against the bounds
                // again, and the price is requested anew.
                if (managerRatio >= mManagerMin && managerRatio <= mManagerMax) {
                    mManagerRatio = managerRatio;
                    SharePreferenceUtil.setValue(CartActivity.this, "ACTION_MANAGER_RATIO", String.valueOf(mManagerRatio));
                    getPrice(mSelectUcId, getGoodsList(mCartItemList), mManagerRatio);
                    mEditManagerAlertDialog.dismiss();
                } else {
                    baseShowToast("请输入规定范围内的比例");
                }
            }
        });
    }

    private void showCouponsDialog() {
        // Without loaded coupons only a toast is shown.
        if (mUserCouponsList.size() == 0) {
            baseShowToast("优惠券为空");
            return;
        }
        View view = LayoutInflater.from(this)
                .inflate(R.layout.layout_dialog_coupon, null);

        GridView gridView = (GridView) view.findViewById(R.id.gv);
        final CouponGvAdapter userCouponsAdapter = new CouponGvAdapter(this, mUserCouponsList);
        gridView.setAdapter(userCouponsAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择要使用的优惠券");

        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setView(view).create().show();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping toggles a single choice: all coupons are cleared first, and the tapped
                // one is selected only if it was not selected before, so at most one stays
                // selected. Example: tap A selects A, tap B moves the choice to B, tap B again
                // leaves none.
                if (mUserCouponsList.get(position).isSelect()) {
                    for (UserCouponsEntity userCouponsEntity : mUserCouponsList) {
                        userCouponsEntity.setSelect(false);
                    }
                } else {
                    for (UserCouponsEntity userCouponsEntity : mUserCouponsList) {
                        userCouponsEntity.setSelect(false);
                    }
                    mUserCouponsList.get(position).setSelect(true);
                }
                userCouponsAdapter.notifyDataSetChanged();
                // The coupon id is rebuilt from the list and stays null when nothing is selected;
                // the price is then requested with it.
                mSelectUcId = null;
                for (UserCouponsEntity userCouponsEntity : mUserCouponsList) {
                    if (userCouponsEntity.isSelect()) {
                        mSelectUcId = userCouponsEntity.getUc_id();
                    }
                }
                getPrice(mSelectUcId, getGoodsList(mCartItemList), mManagerRatio);
            }
        });
    }


    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            // Removes the receiver added in initView so broadcasts no longer reach a destroyed
            // activity.
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

}
