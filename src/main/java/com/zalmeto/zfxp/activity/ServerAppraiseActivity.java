/*
 * Shows appraisals in two tabbed pages, one for shops and one for workers. Each page is a fragment
 * paired with its title in a MyFragmentBean, and the pager and tab strip are linked so that
 * selecting a tab and swiping stay in step.
 */
package com.zalmeto.zfxp.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.MyFragmentBean;
import com.zalmeto.zfxp.fragment.ShopAppraiseFragment;
import com.zalmeto.zfxp.fragment.WorkerAppraiseFragment;
import com.zalmeto.zfxp.ui.adapter.MyFraPagerAdapter;
import com.zalmeto.zfxp.ui.view.ScrollAbleViewPager;

import java.util.ArrayList;
import java.util.List;

public class ServerAppraiseActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ScrollAbleViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_server_appraise);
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

    /**
     * The tabs are built from the adapter's pages, so the order of this list is the tab order:
     * shop first, then worker.
     */
    private void initView() {
        //add tab
        List<MyFragmentBean> list = new ArrayList<>();
        list.add(new MyFragmentBean(new ShopAppraiseFragment(),"门店评价"));
        list.add(new MyFragmentBean(new WorkerAppraiseFragment(),"工人评价"));

        MyFraPagerAdapter adapter = new MyFraPagerAdapter(getSupportFragmentManager(),list);
        mViewPager.setAdapter(adapter);
        // Must run after setAdapter so the tab strip has pages to build tabs from.
        mTabLayout.setupWithViewPager(mViewPager);

    }



    @Override
    public void onClick(View v) {

    }




}
