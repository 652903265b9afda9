/*
 * Builds the order centre screen: a toolbar with new-order and search entries, shortcut buttons to
 * goods, drafts and cart, and a swipeable strip of order-list tabs. Tabs come from an "all" entry
 * with key "-1" followed by the locally stored order_status dictionary, with one OrderListFragment
 * per entry. As a result, tab index and mOrderStatusList index match. getOrderCount fetches
 * per-status counts and rewrites matching tab titles, while getCartGoodsNum updates the cart badge
 * from the local cart table. Both run once at setup and again when the matching local broadcasts
 * arrive.
 */
package com.zalmeto.zfxp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.activity.CartActivity;
import com.zalmeto.zfxp.activity.CgActivity;
import com.zalmeto.zfxp.activity.CreateBookOrderActivity;
import com.zalmeto.zfxp.activity.GoodsActivity;
import com.zalmeto.zfxp.activity.HomeActivity;
import com.zalmeto.zfxp.activity.OrderSearchActivity;
import com.zalmeto.zfxp.db.CartDBDao;
import com.zalmeto.zfxp.db.SystemDictDBDao;
import com.zalmeto.zfxp.entity.ArrayResult;
import com.zalmeto.zfxp.entity.MyFragmentBean;
import com.zalmeto.zfxp.entity.OrderCountEntity;
import com.zalmeto.zfxp.entity.SystemDictEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.MyFraPagerAdapter;
import com.zalmeto.zfxp.ui.view.ScrollAbleViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener, View.OnClickListener {
    private View mView;
    private Toolbar mToolbar;
    private TabLayout mTabLayout;
    private ScrollAbleViewPager mViewPager;
    private Button mServerGoodsBtn;
    private TextView mRedPointTv;
    private Button mCartBtn;
    private Button mDraftBtn;
    /**
     * Status entries in tab order; getOrderCount relies on entry i belonging to tab i.
     */
    private List<SystemDictEntity.DictValueBean> mOrderStatusList;
    private HomeActivity mHomeActivity;
    private View mStatusV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires only once, so pages, listeners and the receiver are not set up twice
        // when the view is requested again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_order, container, false);
            findView();
            initView();
        }

        //每次加载都会判断这个view是否已经被加载过parent,是的话，就先remove
        ViewGroup parent = (ViewGroup) mView.getParent();
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned.
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void findView() {
        mStatusV = mView.findViewById(R.id.v_status);
        mToolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        mTabLayout = (TabLayout) mView.findViewById(R.id.tab_layout);
        mViewPager = (ScrollAbleViewPager) mView.findViewById(R.id.viewpager);
        mServerGoodsBtn = (Button) mView.findViewById(R.id.btn_server_goods);
        mRedPointTv = (TextView) mView.findViewById(R.id.tv_red_point);
        mCartBtn = (Button) mView.findViewById(R.id.btn_cart);
        mDraftBtn = (Button) mView.findViewById(R.id.btn_draft);
    }

    private void initView() {
        mToolbar.setTitle("订单中心");
        mToolbar.inflateMenu(R.menu.menu_order);
        // This cast throws unless the host is a HomeActivity.
        mHomeActivity = (HomeActivity) getActivity();
        mToolbar.setOnMenuItemClickListener(this);
        // Below Lollipop the status-bar spacer view is hidden; from Lollipop up it stays as laid
        // out.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mStatusV.setVisibility(View.GONE);
        }

        mServerGoodsBtn.setOnClickListener(this);
        mCartBtn.setOnClickListener(this);
        mDraftBtn.setOnClickListener(this);

        mOrderStatusList = new ArrayList<>();
        // The "all" entry is inserted first so that it becomes tab 0. Dictionary statuses follow
        // in the order the DB returns them.
        mOrderStatusList.add(0, new SystemDictEntity.DictValueBean("-1", "全部"));
        mOrderStatusList.addAll(SystemDictDBDao.getInstance(getActivity()).getListByDictCode("order_status"));
        baseShowLog("mOrderStatusList.size()=" + mOrderStatusList.size());

        List<MyFragmentBean> list = new ArrayList<>();

        // Each status key goes to its own OrderListFragment, and the dictionary name becomes the
        // initial tab title.
        for (SystemDictEntity.DictValueBean orderStatus : mOrderStatusList)
            list.add(new MyFragmentBean(OrderListFragment.newInstance(orderStatus.getDitct_value_key()), orderStatus.getDitct_value_name()));
        MyFraPagerAdapter fraPagerAdapter = new MyFraPagerAdapter(
                getChildFragmentManager(), list);
        mViewPager.setAdapter(fraPagerAdapter);
        // Creates one tab per adapter page, so every tab exists before getOrderCount indexes into
        // them.
        mTabLayout.setupWithViewPager(mViewPager);
        // Loads the initial counts and badge. Later updates come through mReceiver, registered
        // below for four actions.
        getOrderCount();
        getCartGoodsNum();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_REFRESH_ORDER_LIST");
        intentFilter.addAction("ACTION_REFRESH_ORDER_COUNT");
        intentFilter.addAction("intent_refresh_cart_list");
        intentFilter.addAction("intent_refresh_cart_num");
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_server_goods://服务商品
                startActivity(new Intent(getActivity(), GoodsActivity.class));
                break;
            case R.id.btn_draft://草稿
                startActivity(new Intent(getActivity(), CgActivity.class));
                break;
            case R.id.btn_cart://购物车
                startActivity(new Intent(getActivity(), CartActivity.class));
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_new_order:
                startActivity(new Intent(getActivity(), CreateBookOrderActivity.class));
                break;
            case R.id.menu_search:
                startActivity(new Intent(getActivity(), OrderSearchActivity.class));
                break;
        }
        // Returns true for every item, marking the click as handled even for ids not listed above.
        return true;
    }

    private void getCartGoodsNum() {
        // The empty check uses the number of cart rows. The badge text shows mBaseActivity's total
        // goods count instead.
        if (CartDBDao.getInstance(getActivity()).getCartList().size() == 0) {
            mRedPointTv.setVisibility(View.GONE);
        } else {
            mRedPointTv.setVisibility(View.VISIBLE);
            mRedPointTv.setText(String.valueOf(mBaseActivity.getCartGoodsTotalNum()));
        }
    }

    /**
     * 获取各状态订单数量
     */
    public void getOrderCount() {
        JSONObject reqJson = mRequestFactory.newGetOrderCountRequest(baseGetToken());
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                ArrayResult result = mGsonHelper.fromJsonArrayToList(response, OrderCountEntity.class);
                // On errcode 0, each tab whose status key equals a returned status_code is
                // retitled as name(count). For example, status_name "Done" with count 3 gives
                // "Done(3)". Tabs with no matching code keep their current title, and the "-1" tab
                // changes only if the server returns that code.
                if (result.getErrcode() == 0) {
                    List<OrderCountEntity> orderCountList = new ArrayList<>();
                    // Copies the result data into a typed list so the inner loop can read each
                    // OrderCountEntity.
                    orderCountList.addAll(result.getData());
                    //遍历订单状态
                    for (int i = 0; i < mOrderStatusList.size(); i++) {
                        String key = mOrderStatusList.get(i).getDitct_value_key();
                        //遍历订单数量
                        for (OrderCountEntity orderCount : orderCountList) {
                            if (key.equals(orderCount.getStatus_code())){
                                String title = orderCount.getStatus_name() + "(" + orderCount.getCount() + ")";
                                // The new title uses the server's status_name, not the dictionary
                                // name shown at setup.
                                mTabLayout.getTabAt(i).setText(title);
                            }
                        }
                    }
                } else {
                    // On an error code only a toast appears, and the tab titles stay unchanged.
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(getActivity(), reqJson, mErrorListener, callBack, false);
    }

    /**
     * 刷新订单数量与购物车数量广播
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // Both order actions only recount here. This receiver does not reload the order
                // lists themselves.
                case "ACTION_REFRESH_ORDER_LIST":
                case "ACTION_REFRESH_ORDER_COUNT"://刷新订单数量
                    getOrderCount();
                    break;
                // Both cart actions re-read the local cart to update the badge.
                case "intent_refresh_cart_list":
                case "intent_refresh_cart_num"://刷新购物车数量
                    getCartGoodsNum();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the single registration made in initView.
        if (mReceiver != null)
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
