/*
 * Shows a read-only list of an order's goods, fetched from the server when the screen is created.
 * actionStart puts the order id into the intent. onCreate attaches an adapter to an empty backing
 * list and then calls getGoodsList with that id. The response callback adds the parsed place
 * groups to the same list the adapter holds and refreshes it. If errcode is not 0 it shows the
 * server's message instead.
 */
package com.zalmeto.zfxp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ListView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.ArrayResult;
import com.zalmeto.zfxp.entity.CgGoodsEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.OrderCartListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单的商品清单，按空间分组，只读
 */
public class OrderCartListActivity extends BaseActivity {

    /**
     * Intent extra key for the order id, set by actionStart and read back in onCreate.
     */
    public static final String ORDER_ID = "ORDER_ID";

    private ListView mLv;
    /**
     * The adapter holds this same list, so it is filled in place and never replaced; a new list
     * would leave the adapter showing the old one.
     */
    private List<CgGoodsEntity> mList;
    private OrderCartListAdapter mAdapter;

    public static void actionStart(Activity activity, String orderId) {
        Intent intent = new Intent(activity, OrderCartListActivity.class);
        intent.putExtra(ORDER_ID, orderId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("商品清单");
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_order_cart_list);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mLv = (ListView) findViewById(R.id.lv);
        mList = new ArrayList<>();
        mAdapter = new OrderCartListAdapter(this, mList);
        mLv.setAdapter(mAdapter);
        // Runs after the adapter is attached, so notifyDataSetChanged in the callback reaches the
        // list view. A missing extra passes null into the request.
        getGoodsList(getIntent().getStringExtra(ORDER_ID));
    }

    @Override
    public void onClick(View v) {

    }

    private void getGoodsList(String orderId) {
        JSONObject params = mRequestFactory.newOrderCartListRequest(baseGetToken(), orderId);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                ArrayResult<CgGoodsEntity> result = mGsonHelper.fromJsonArrayToList(response, CgGoodsEntity.class);
                if (result.getErrcode() == 0) {
                    // Appends rather than clears, so each successful response adds its groups
                    // after any already shown.
                    mList.addAll(result.getData());
                    mAdapter.notifyDataSetChanged();
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, params, mErrorListener, callBack, true);
    }
}
