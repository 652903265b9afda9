/*
 * Account balance screen: it shows the withdrawable amounts, the bank card status, a withdrawal
 * tip and a paged list of income records. On creation it fires three independent requests for
 * amounts, bank info and a dictionary tip, then sets up the list through the base list class,
 * which asks for pages via getDataFunction. Pages are appended to mList, which the adapter also
 * holds, and a pull to refresh clears it first. The bank info callback fills mBankReviewStatus,
 * which the withdrawal click reads. A local broadcast reloads only the amounts, and the receiver
 * is unregistered in onDestroy.
 */
package com.zalmeto.zfxp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.AllowWithDrawEntity;
import com.zalmeto.zfxp.entity.ArrayResult;
import com.zalmeto.zfxp.entity.BankInfoEntity;
import com.zalmeto.zfxp.entity.IncomeEntity;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.SystemDictEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.IncomeList2Adapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalClickItem;
import com.zalmeto.zfxp.ui.view.DigitalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccountMoneyActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener{

    private CusSwipeRefreshLayout mSwipeRefresh;
    private DigitalListView mLv;
    private IncomeList2Adapter mAdapter;

    private TextView mBaseMoneyTv;
    private DigitalClickItem mBankCardDci;
    /**
     * Same list instance the adapter renders, so it must be mutated in place and never reassigned.
     */
    private List<IncomeEntity> mList;
    /**
     * Null until the bank info response arrives; only the value "1" opens the withdrawal screen.
     */
    private String mBankReviewStatus;
    private TextView mWithDrawTisTv;
    private TextView mMaterialBuyMoneyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_money_ac_2);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Views must be looked up before initView, because initView and every response callback
        // write to them.
        findViews();
        initView();
    }

    private void findViews() {
        mSwipeRefresh = findViewById(R.id.swipe_container);
        mBaseMoneyTv = findViewById(R.id.tv_base_money);
        mMaterialBuyMoneyTv = findViewById(R.id.tv_material_buy_money);
        mWithDrawTisTv = findViewById(R.id.tv_with_draw);
        mBankCardDci = findViewById(R.id.dci_bank_card);
        mLv = findViewById(R.id.lv);
    }

    private void initView() {
        // These three requests run independently, so their responses can arrive in any order; each
        // one only touches its own views.
        getMoney();
        getBankInfo();
        getSystemDict();
        mSwipeRefresh.setOnRefreshListener(this);
        // The list has to exist before the adapter is built, because the adapter keeps this same
        // reference and getList fills it later.
        mList = new ArrayList<>();
        mAdapter = new IncomeList2Adapter(this, mList, null);
        initList(mLv, mAdapter, true);

        // Lets another screen ask this one to reload its balances without recreating it; onDestroy
        // removes the registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_REFRESH_MONEY_AC");
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.tv_chongz:
                Intent offLineIntent = new Intent(this, OffLineCzhangActivity.class);
                startActivity(offLineIntent);
                break;
            case R.id.btn_down_line_pay:
                Intent offLinePayIntent = new Intent(this, OffLineCzhiActivity.class);
                startActivity(offLinePayIntent);
                break;
            case R.id.ll_with_draw:
                // Writing the constant first handles a null status, so tapping before bank info
                // has loaded falls into the else branch and goes to the settings screen.
                if("1".equals(mBankReviewStatus)) {
                    Intent intent = new Intent(this, WithDrawActivity.class);
                    startActivity(intent);
                } else {
                    baseShowToast("请先完善银行信息");
                    Intent intent = new Intent(this, AccountSettingActivity.class);
                    startActivity(intent);
                    // Closes this screen, so leaving the settings screen returns to whatever was
                    // below it rather than to this one.
                    finish();
                }
                break;
            case R.id.dci_bank_card:
                Intent accountSettingIntent = new Intent(this, AccountSettingActivity.class);
                startActivity(accountSettingIntent);
                break;
            default:break;
        }
    }

    @Override
    protected void listItemClick(int position) {
    }

    private void getBankInfo() {
        JSONObject jsonObject = mRequestFactory.newGetBankInfoRequest(baseGetToken());
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String jsonResponse) {
                Result<BankInfoEntity> result = mGsonHelper.fromJsonObject(jsonResponse, BankInfoEntity.class);
                // Errcode 0 means success; any other code is ignored here without a toast, so the
                // status stays null.
                if(result.getErrcode() == 0) {
                    // No data means no bank record yet: the card row keeps its layout text and
                    // withdrawal stays blocked.
                    if(result.getData() == null) {
                        return;
                    }
                    String bankName = result.getData().getBank_name();
                    // An empty bank name shows a "not set" placeholder instead of a blank row.
                    if(TextUtils.isEmpty(bankName)) {
                        mBankCardDci.setTvRightText("未设置资金账户");
                    } else {
                        mBankCardDci.setTvRightText(bankName);
                    }
                    mBankReviewStatus = result.getData().getReview_status();
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, callBack, false);
    }

    private void getMoney() {
        JSONObject jsonObject = mRequestFactory.newGetAllowWithDrawRequest(baseGetToken());
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String jsonResponse) {
                Result<AllowWithDrawEntity> result = mGsonHelper.fromJsonObject(jsonResponse, AllowWithDrawEntity.class);
                if(result.getErrcode() == 0) {
                    if(result.getData() == null) {
                        return;
                    }
                    // The amounts are shown as received with a yuan sign in front, so "12.50"
                    // becomes "¥12.50"; no rounding or formatting is applied.
                    mBaseMoneyTv.setText("¥" + result.getData().getAmount());
                    mMaterialBuyMoneyTv.setText("¥" + result.getData().getMat_amount());
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, callBack, false);
    }

    private void getSystemDict() {
        // Fetches the dictionary under the key cash_success_tip; this screen shows the first value
        // of the first entry.
        JSONObject jsonObject = mRequestFactory.newSystemDictRequest(baseGetToken(), "cash_success_tip");
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String jsonResponse) {
                ArrayResult<SystemDictEntity> arrayResult = mGsonHelper.fromJsonArrayToList(jsonResponse, SystemDictEntity.class);
                if(arrayResult.getErrcode() == 0) {
                    // This assumes the data list and its dict_value list each have at least one
                    // element; an empty list would throw at get(0).
                    SystemDictEntity entity = arrayResult.getData().get(0);
                    List<SystemDictEntity.DictValueBean> list = entity.getDict_value();
                    SystemDictEntity.DictValueBean dictValueBean = list.get(0);
                    String tips = dictValueBean.getDitct_value_name();
                    // An empty tip returns early, leaving the tip view as the layout set it.
                    if(TextUtils.isEmpty(tips)) {
                        return;
                    }
                    mWithDrawTisTv.setVisibility(View.VISIBLE);
                    // The tip is wrapped in parentheses, so "abc" is shown as "(abc)".
                    mWithDrawTisTv.setText("(" + tips + ")");
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, callBack, true);
    }

    @Override
    protected void getDataFunction(int pageNum, int pageSize) {
        // The base list class supplies the page number and size; this just forwards them to the
        // income request.
        getList(pageNum, pageSize);
    }

    @Override
    public void onDestroy() {
        if(mReceiver != null) {
            // The receiver is unregistered before super.onDestroy so the broadcast manager stops
            // holding this activity.
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    private void getList(int pageNum, int pageSize) {
        // Asks for one page of income records; later pages are appended to what is already shown.
        JSONObject jsonObject = mRequestFactory.newGetIncomeListRequest(baseGetToken(), pageNum, pageSize);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String jsonResponse) {
                Result<ListResult<IncomeEntity>> result = mGsonHelper.fromJsonArray(jsonResponse, IncomeEntity.class);
                if (result.getErrcode() == 0) {
                    List<IncomeEntity> incomeEntityList = result.getData().getList();
                    // A missing list is treated as an empty page, so addAll does not throw and
                    // updateListView still runs.
                    if(incomeEntityList == null) {
                        incomeEntityList = new ArrayList<>();
                    }
                    mList.addAll(incomeEntityList);
                    // isIsnext tells the base list whether another page can be requested.
                    updateListView(true, result.getData().isIsnext());
                } else {
                    // On failure the list is told the load failed and that there are no more
                    // pages.
                    updateListView(false, false);
                    baseShowToast(result.getErrmsg());
                }
                // The spinner is stopped on both the success and the failure path.
                mSwipeRefresh.setRefreshing(false);
            }
        };
        // Network failures go to the list view's own error response, which is given the swipe
        // layout.
        mNetWorkHelper.requestNetWork(this, jsonObject, mLv.mBaseErrorResponse.setSwipeRefreshLayout(mSwipeRefresh), callBack, false);
    }

    @Override
    public void onRefresh() {
        // Clearing before refreshList keeps the reloaded first page from being appended after the
        // old rows.
        mList.clear();
        refreshList();
    }

    /**
     * Only the refresh-money action is handled, and it reloads the amounts only, not the bank info
     * or the income list.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action){
                case "ACTION_REFRESH_MONEY_AC":
                    getMoney();
                    break;
                default:break;
            }
        }
    };
}
