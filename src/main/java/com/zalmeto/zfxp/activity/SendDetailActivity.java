/*
 * Shows one order's details. A single SendDetailFragment sits in a pager with its tab strip
 * hidden. The order id from the launching intent is kept in mOrderId and exposed through
 * getOrderId.
 */
package com.zalmeto.zfxp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.MyFragmentBean;
import com.zalmeto.zfxp.fragment.SendDetailFragment;
import com.zalmeto.zfxp.ui.adapter.MyFraPagerAdapter;
import com.zalmeto.zfxp.ui.view.ScrollAbleViewPager;

import java.util.ArrayList;
import java.util.List;

public class SendDetailActivity extends BaseActivity {


    /**
     * Extra key for the order id, written by actionStart and read in initView.
     */
    public static final String ORDER_ID = "ORDER_ID";
    private TabLayout mTabLayout;
    private ScrollAbleViewPager mViewPager;
    private String mOrderId;

    public static void actionStart(Activity activity,String orderId) {
        Intent intent = new Intent(activity, SendDetailActivity.class);
        intent.putExtra(ORDER_ID,orderId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_send_detail);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);

        }

        findViews();
        initView();
    }

    private void findViews() {
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ScrollAbleViewPager) findViewById(R.id.viewpager);
    }

    private void initView() {
        // getStringExtra gives null when the extra is absent, so getOrderId can return null.
        mOrderId = getIntent().getStringExtra(ORDER_ID);

        // Only one page is added, so the pager has nothing to swipe to.
        List<MyFragmentBean> list = new ArrayList<>();
        list.add(new MyFragmentBean(new SendDetailFragment(), "订单详情"));
        MyFraPagerAdapter adapter = new MyFraPagerAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);

        // The tabs are hidden after setup because a single page needs no tab strip.
        mTabLayout.setVisibility(View.GONE);
    }

    /**
     * Public accessor for the order id taken from the launching intent.
     */
    public String getOrderId() {
        return mOrderId;
    }

    /**
     * No views on this screen are handled here.
     */
    @Override
    public void onClick(View v) {

    }
}
