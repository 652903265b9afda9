/*
 * Base for paged list screens. initList binds a DigitalListView to its adapter and registers this
 * activity as the list's listener. Page requests and item clicks then come back through getData
 * and onListViewItemClick, which pass them to the subclass's getDataFunction and listItemClick.
 */
package com.zalmeto.zfxp.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.zalmeto.zfxp.ui.view.DigitalListView;

public abstract class BaseListActivity extends BaseActivity implements DigitalListView.ListViewListener {

    private DigitalListView mListView;
    private BaseAdapter mBaseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run before updateListView or refreshList, which use the two fields it sets.
     */
    protected void initList(DigitalListView listView, BaseAdapter adapter, boolean isNeedPage) {
        mBaseAdapter = adapter;
        mListView = listView;
        mListView.initListView(this, this, isNeedPage);
        mListView.setAdapter(adapter);
    }

    /**
     * Subclasses call this after a response to tell the list whether data came back and whether
     * another page exists, then redraw the rows.
     */
    protected void updateListView(final boolean isDataReturn, final boolean isLvHasNextPage) {
        mListView.setIsLvHasNextPage(isLvHasNextPage);
        mListView.setIsDataReturn(isDataReturn);
        mBaseAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws first so rows the caller has cleared disappear, then resets the footer to loading
     * and asks the list to reload.
     */
    protected void refreshList() {
        mBaseAdapter.notifyDataSetChanged();
        mListView.setFooterViewLoading();
        mListView.refreshList();
    }

    @Override
    public void getData(int pageNum, int pageSize) {
        getDataFunction(pageNum, pageSize);
    }

    /**
     * override
     *
     * @param pageNum  处于第几页
     * @param pageSize 每次加载的条目数量
     */
    abstract void getDataFunction(int pageNum, int pageSize);

    @Override
    public void onListViewItemClick(int position) {
        listItemClick(position);
    }

    /**
     * override ,ListView Item Click function
     *
     * @param position item position
     */
    abstract void listItemClick(int position);
}
