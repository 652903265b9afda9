/*
 * Abstract list fragment that binds a DigitalListView to an adapter and registers itself as the
 * list's listener. It forwards page requests and item clicks to the subclass's getDataFunction and
 * listItemClick.
 */
package com.zalmeto.zfxp.fragment;

import android.widget.BaseAdapter;

import com.zalmeto.zfxp.ui.view.DigitalListView;

public abstract class BaseListFragment extends BaseFragment implements DigitalListView.ListViewListener {

    private DigitalListView mListView;
    private BaseAdapter mBaseAdapter;

    /**
     * Must run before updateListView or refreshList, since both use the list and adapter stored
     * here.
     */
    protected void initList(DigitalListView digitalListView, BaseAdapter baseAdapter, boolean isLoadMore) {
        mBaseAdapter = baseAdapter;
        mListView = digitalListView;
        mListView.initListView(getActivity(), this, isLoadMore);
        mListView.setAdapter(baseAdapter);
    }

    /**
     * Sets the has-next and data-returned flags on the list, then notifies the adapter so the rows
     * are redrawn from the current data.
     */
    protected void updateListView(boolean isDataReturn, boolean hasNext) {
        mListView.setIsLvHasNextPage(hasNext);
        mListView.setIsDataReturn(isDataReturn);
        mBaseAdapter.notifyDataSetChanged();
    }

    protected void refreshList() {
        mBaseAdapter.notifyDataSetChanged();
        mListView.setFooterViewLoading();
        mListView.refreshList();
    }

    protected abstract void getDataFunction(int index, int pagesize);

    /**
     * 上拉下拉加载
     *
     * @param index    第几页
     * @param pagesize 请求多少条数据
     */
    @Override
    public void getData(int index, int pagesize) {
        getDataFunction(index, pagesize);
    }

    protected abstract void listItemClick(int position);

    @Override
    public void onListViewItemClick(int position) {
        listItemClick(position);
    }
}
