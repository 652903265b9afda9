/*
 * Pages the fragments held in a list of MyFragmentBean, each bean giving both the page's fragment
 * and its title, in list order.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalmeto.zfxp.entity.MyFragmentBean;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器，标题取 MyFragmentBean 的标题，供 TabLayout 显示
 */
public class MyFraPagerAdapter extends FragmentPagerAdapter {

    private List<MyFragmentBean> mList;

    public MyFraPagerAdapter(FragmentManager fm, List<MyFragmentBean> list) {
        super(fm);
        this.mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for this only when no fragment for the position is already
        // added, so changing a bean's fragment later does not replace a page already shown.
        return mList.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mList.get(position).getTitle();
    }
}
