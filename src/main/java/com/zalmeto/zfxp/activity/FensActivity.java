/*
 * Shows two pages of store contacts in a tabbed ViewPager, one fragment per page, and sends
 * search-box queries to whichever page is visible. onCreate binds the views. initView then builds
 * the two fragments, attaches them to the pager and tab strip, and starts a count request whose
 * callback relabels both tabs with totals from the server. initView creates the fragment fields
 * and startSearch calls into them, so a search depends on initView having run first.
 */
package com.zalmeto.zfxp.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.FensNumEntity;
import com.zalmeto.zfxp.entity.MyFragmentBean;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.fragment.ShopFensFragment;
import com.zalmeto.zfxp.fragment.ShopMemberFragment;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.MyFraPagerAdapter;
import com.zalmeto.zfxp.ui.view.ScrollAbleViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FensActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ScrollAbleViewPager mViewPager;
    private SearchView mSearchView;
    private ShopFensFragment mShopFensFragment;
    private ShopMemberFragment mShopMemberFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_order_detail);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // findViews must run before initView, because initView uses the tab layout and pager
        // fields that findViews fills.
        findViews();
        initView();
    }

    private void findViews() {
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.viewpager);
    }

    private void initView() {

        mShopFensFragment = new ShopFensFragment();
        mShopMemberFragment = new ShopMemberFragment();
        // List order fixes the page indexes: index 0 is the fans fragment and index 1 the member
        // fragment. Both startSearch and the count callback rely on this order.
        List<MyFragmentBean> fragmentBeans = new ArrayList<>();
        fragmentBeans.add(new MyFragmentBean(mShopFensFragment, "门店粉丝"));
        fragmentBeans.add(new MyFragmentBean(mShopMemberFragment, "门店会员"));
        MyFraPagerAdapter adapter = new MyFraPagerAdapter(getSupportFragmentManager(), fragmentBeans);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);

        // This runs after setupWithViewPager, so tabs 0 and 1 already exist when the response
        // relabels them.
        getFensCount();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fens_search, menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(item);
        mSearchView.setMaxWidth(1500);
        mSearchView.setQueryHint("请输入搜索内容");
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is read back from the view rather than from the callback argument. A
                // blank query shows a toast instead of searching, and returning true marks the
                // submit as handled.
                String key = mSearchView.getQuery().toString();
                if (TextUtils.isEmpty(key)) {
                    baseShowToast(R.string.input_can_not_null);
                } else {
                    startSearch(key);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // This returns true and does nothing else, so typing alone never starts a search;
                // only submit does.
                return true;
            }
        });
        return true;
    }

    private void startSearch(String key) {
        // Any page other than 0 goes to the member fragment, which matches the two-page adapter
        // built in initView.
        if (mViewPager.getCurrentItem() == 0) {
            mShopFensFragment.searchByKeyWords(key);
        } else {
            mShopMemberFragment.searchByKeyWords(key);
        }
    }

    public void getFensCount() {
        JSONObject jsonObject = mRequestFactory.newGetUserCountRequest(baseGetToken());
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                // An errcode of 0 means success. For example, wechat_count 12 and user_count 5
                // give tab labels ending in "(12)" and "(5)". Any other code shows the server's
                // errmsg in a toast.
                Result<FensNumEntity> result = mGsonHelper.fromJsonObject(response, FensNumEntity.class);
                if (result.getErrcode() == 0) {
                    mTabLayout.getTabAt(0).setText("门店粉丝(" + result.getData().getWechat_count() + ")");
                    mTabLayout.getTabAt(1).setText("门店会员(" + result.getData().getUser_count() + ")");
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, callBack, false);
    }
}
