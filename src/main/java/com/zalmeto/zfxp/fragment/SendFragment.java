/*
 * Builds the dispatch screen: a toolbar, and a tab strip over a pager holding one SendListFragment
 * for each order status code from 0 to 3. getOrderCount sets each tab's label to the status name
 * plus its order count. It runs once at setup and again whenever ACTION_REFRESH_SEND_LIST or
 * ACTION_REFRESH_SEND_COUNT arrives on the local broadcast manager. The receiver is registered in
 * initView and unregistered in onDestroy.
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
import android.view.View;
import android.view.ViewGroup;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.ArrayResult;
import com.zalmeto.zfxp.entity.MyFragmentBean;
import com.zalmeto.zfxp.entity.SendCountEntity;
import com.zalmeto.zfxp.entity.SystemDictEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.MyFraPagerAdapter;
import com.zalmeto.zfxp.ui.view.ScrollAbleViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SendFragment extends BaseFragment {
    private View mView;
    private View mStatusV;
    private Toolbar mToolbar;
    private TabLayout mTabLayout;
    private ScrollAbleViewPager mViewPager;

    /**
     * Status code and display name pairs. Their order fixes both the page order in the pager and
     * the tab index that getOrderCount writes each count to.
     */
    private List<SystemDictEntity.DictValueBean> mOrderStatusList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, view lookup, tab setup and receiver registration happen once per instance;
        // later calls reuse mView.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_send, container, false);
            findView();
            initView();
        }
        // Detached from any old parent, because Android will not add a view that already has one.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void findView() {
        mStatusV = mView.findViewById(R.id.v_status);
        mToolbar = mView.findViewById(R.id.toolbar);
        mTabLayout = mView.findViewById(R.id.tab_layout);
        mViewPager = mView.findViewById(R.id.viewpager);
    }

    private void initView() {
        mToolbar.setTitle("派单");
        // Below Lollipop the v_status view is hidden.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mStatusV.setVisibility(View.GONE);
        }

        //设置订单状态显示的名称
        mOrderStatusList = new ArrayList<>();
        mOrderStatusList.add(new SystemDictEntity.DictValueBean("0", "未确认"));
        mOrderStatusList.add(new SystemDictEntity.DictValueBean("1", "已确认"));
        mOrderStatusList.add(new SystemDictEntity.DictValueBean("2", "已成交"));
        mOrderStatusList.add(new SystemDictEntity.DictValueBean("3", "未成交"));

        List<MyFragmentBean> fragmentList = new ArrayList<>();
        for (SystemDictEntity.DictValueBean bean : mOrderStatusList) {
            // Each page gets its status code as the list argument and the status name as its
            // title.
            fragmentList.add(new MyFragmentBean(SendListFragment.newInstance(bean.getDitct_value_key()), bean.getDitct_value_name()));
        }
        final MyFraPagerAdapter adapter = new MyFraPagerAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(adapter);
        // Tabs are created from the adapter's pages, so tab i matches mOrderStatusList entry i.
        mTabLayout.setupWithViewPager(mViewPager);
        getOrderCount();

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_REFRESH_SEND_LIST");
        filter.addAction("ACTION_REFRESH_SEND_COUNT");
        // The receiver is registered only here, which runs once per instance, matching the single
        // unregister in onDestroy.
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
    }

    //订单数量监听广播
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions lead to the same count reload. A list fragment's refresh sends
            // ACTION_REFRESH_SEND_COUNT, so one ACTION_REFRESH_SEND_LIST can bring one count
            // request from this case plus one from each list fragment whose receiver refreshes.
            switch (action) {
                case "ACTION_REFRESH_SEND_LIST":
                    getOrderCount();
                    break;
                case "ACTION_REFRESH_SEND_COUNT":
                    getOrderCount();
                    break;
            }
        }
    };

    //获取订单数量
    public void getOrderCount() {
        JSONObject request = mRequestFactory.newGetSendOrderCountRequest(baseGetToken());
        NetWorkHelper.ResponseCallBack responseCallBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                ArrayResult<SendCountEntity> result = mGsonHelper.fromJsonArrayToList(response, SendCountEntity.class);
                if (result.getErrcode() == 0) {
                    List<SendCountEntity> list = new ArrayList<>();
                    list.addAll(result.getData());
                    // For each known status, every matching entry in the reply overwrites that
                    // tab's label, and a status missing from the reply keeps its earlier label.
                    // For example, an entry with order_status 1 and count 5 makes tab 1 read
                    // 已确认(5).
                    for (int i = 0; i < mOrderStatusList.size(); i++) {
                        //订单状态的值，如0，1，2，3
                        String status = mOrderStatusList.get(i).getDitct_value_key();
                        //订单状态的显示名称，如未确认等
                        String name = mOrderStatusList.get(i).getDitct_value_name();
                        for (SendCountEntity entity : list) {
                            if (status.equals(entity.getOrder_status())) {
                                String text = name + "(" + entity.getCount() + ")";
                                mTabLayout.getTabAt(i).setText(text);
                            }
                        }
                    }
                } else
                    baseShowToast(result.getErrmsg());
            }
        };
        mNetWorkHelper.requestNetWork(getActivity(), request, mErrorListener, responseCallBack, false);
    }

    @Override
    public void onDestroy() {
        // mReceiver is assigned when the fragment is constructed, so this check passes.
        if (mReceiver != null)
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
