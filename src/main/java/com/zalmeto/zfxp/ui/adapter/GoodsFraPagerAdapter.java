/*
 * Pages a ready-made list of GoodsFragment instances in a ViewPager, one page per fragment in list
 * order, each titled with the category name stored in that fragment's arguments.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalmeto.zfxp.entity.CateInfoEntity;
import com.zalmeto.zfxp.fragment.GoodsFragment;

import java.util.List;

/**
 * 服务商品的分类页，每个分类一个 GoodsFragment，标题为分类名称
 */
public class GoodsFraPagerAdapter extends FragmentPagerAdapter {

    private List<GoodsFragment> mList;

    public GoodsFraPagerAdapter(Context context, FragmentManager fm, List<GoodsFragment> list) {
        super(fm);
        this.mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * The fragment reads its category only once it is created, so the title comes from the
     * arguments newInstance stored.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Each fragment must carry arguments holding a CateInfoEntity under GoodsFragment.ARG;
        // otherwise getArguments or the parcelable is null and this line throws.
        CateInfoEntity cateInfoEntity = mList.get(position).getArguments().getParcelable(GoodsFragment.ARG);
        return cateInfoEntity.getCat_name();
    }
}
