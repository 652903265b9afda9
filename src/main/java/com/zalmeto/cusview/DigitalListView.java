/*
 * Pages data into a ListView by asking a ListViewListener for pages and showing the load state in
 * a footer row. initListView must run first: it builds the footer, installs the scroll and
 * item-click listeners, and can request page 1 at once. When scrolling stops with the footer in
 * view, the next page is requested only if the caller has reported the last load through
 * setIsDataReturn(true) and more pages through setIsLvHasNextPage(true). Those two setters and
 * refreshList are how the caller drives the shared page, mIsDataReturn and mIsHasNext state
 * between requests.
 */
package com.zalmeto.cusview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 自定义ListView控件
 */
public class DigitalListView extends ListView {

    private static final String TAG = "DigitalListView";

    /**
     * Footer states understood by setFooterViewState; any other value changes nothing.
     */
    private final int LOADING = 1; //加载中
    private final int NO_MORE = 2; //没有更多数据
    private final int LOAD_FAIL = 3; //加载数据失败

    private final int PAGE = 1; //起始页码
    private final int LIMIT = 10; //每页记录数

    /**
     * Page sent with the next request; the scroll listener increments it before asking, and only
     * refreshList sets it back to 1.
     */
    private int page = PAGE; //当前页码
    private int limit = LIMIT; //每页显示条数

    /**
     * False until the caller reports a result, so scroll loading stays blocked after construction
     * and after each request until setIsDataReturn(true) is called.
     */
    private boolean mIsDataReturn; //数据返回
    private boolean mIsHasNext; //是否有下页
    private View mFooterView; //FooterView
    private ProgressBar mProgressBar;
    private TextView mTextView;
    private ListViewListener mListViewListener; //数据回调接口对象
    /**
     * When true, onMeasure lets the list grow to the full height of its rows instead of the height
     * the parent offers.
     */
    boolean mIsAdapter = false; //是否作为子 ScrollView

    public DigitalListView(Context context) {
        super(context);
    }

    public DigitalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DigitalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 初始化ListView
     * 在Activity初始化数据后调用该方法
     * @param listViewListener 数据回调接口对象
     * @param isHasLoadMore 是否立即加载首页数据
     */
    public void initListView(Context context, ListViewListener listViewListener, boolean isHasLoadMore) {
        mListViewListener = listViewListener;

        mFooterView = LayoutInflater.from(context).inflate(R.layout.layout_lv_foot_view, null);
        mProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pb_footer_v);
        mTextView = (TextView) mFooterView.findViewById(R.id.tv_footer_v);

        // The page is not changed here, so a tap re-requests the page whose load failed; the
        // footer only accepts taps in the LOAD_FAIL state.
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListViewListener.getData(page, limit);
            }
        });
        mFooterView.setClickable(false);

        Log.d(TAG, "addFooterView");
        // Passing false keeps the footer out of item selection, so taps on it reach its own click
        // listener rather than onItemClick.
        super.addFooterView(mFooterView, null, false);

        //设置状态监听事件用于滑到底部加载更多
        super.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getAdapter returns the wrapped adapter whose count includes the footer. With 10
                // items, no headers and one footer, the count is 11 and the test is lastVisible -
                // 1 >= 9, so it holds once position 10, the footer, is on screen.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE //已经停止滚动
                   && getLastVisiblePosition() - getHeaderViewsCount() - getFooterViewsCount() >= getAdapter().getCount() - 2) {//滚动到目前可见的最后一行
                    Log.d(TAG, "Scroll To Bottom");
                    //滚动到底部了（(FooterView 也算一行)
                    if (!mIsDataReturn) {
                        return; //如果的上一页数据页面还没返回,则不进行下一次加载
                    }
                    if (!mIsHasNext) {
                        return; //如果没有下页数据
                    }
                    //数据加载
                    setFooterViewState(LOADING);
                    // Cleared before the request so further scroll stops can't fire a second
                    // request until the caller reports this one.
                    mIsDataReturn = false;
                    page = page + 1;
                    mListViewListener.getData(page, limit);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

        });

        //List item 点击事件
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is the raw ListView position, so any header rows the caller adds shift it.
                mListViewListener.onListViewItemClick(position);
            }
        });

        // Page 1 is requested without setting the footer to LOADING; callers can use
        // setFooterViewLoading for that.
        if(isHasLoadMore) mListViewListener.getData(page, limit);
    }

    /**
     * 设置FooterView状态LOADING
     * 外部调用
     */
    public void setFooterViewLoading(){
        setFooterViewState(LOADING);
    }

    /**
     * 将此ListView作为 子（Adapter）View嵌入到另一个 ScrollView中
     * 此时会取消ListView的滚动事件
     * @param widthMeasureSpec  Horizontal space requirements as imposed by the parent.
     * @param heightMeasureSpec Vertical space requirements as imposed by the parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expSpec = heightMeasureSpec;
        // A measure spec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
        // largest size that fits; AT_MOST with it makes the ListView measure every row.
        if(mIsAdapter) expSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expSpec);
    }

    /**
     * 设置是否作为 子 ListView
     * @param isAdapter  是否作为 子 ListView
     */
    public void setIsAdapterScrollView(boolean isAdapter) {
        mIsAdapter = isAdapter;
    }

    /**
     * 刷新ListView数据
     */
    public void refreshList() {
        // Only the page and limit are reset; mIsDataReturn, mIsHasNext and the footer text keep
        // their last values until the caller sets them.
        page = PAGE;
        limit = LIMIT;
        if(mListViewListener != null) mListViewListener.getData(page, limit);
    }

    /**
     * 设置ListView是否还有下页数据，以便滑到底时决定是否加载下一页
     * @param isHasNext 是否还有下页数据
     */
    public void setIsLvHasNextPage(boolean isHasNext) {
        mIsHasNext = isHasNext;
        // True leaves the footer as it is. Called after setIsDataReturn(false), false replaces the
        // LOAD_FAIL text with NO_MORE, so the call order decides what the footer shows.
        if(!isHasNext) setFooterViewState(NO_MORE);
    }

    /**
     * 设置ListView已经返回数据，以便在下次返回数据后添加新的数据到ListView
     */
    public void setIsDataReturn (boolean isReturn) {
        // A true result leaves the footer text unchanged.
        if(!isReturn) setFooterViewState(LOAD_FAIL);
        mIsDataReturn = isReturn;
    }

    /**
     * 设置LV状态LOADING or NO_MORE
     */
    private void setFooterViewState(int type){
        // Each null check covers calls made before initListView, when the footer views don't exist
        // yet.
        switch (type) {
            case LOADING:
                Log.d(TAG, "LOADING");
                if(mProgressBar != null)
                    mProgressBar.setVisibility(VISIBLE);
                if(mTextView != null) mTextView.setText(R.string.is_loading);
                if(mFooterView != null) mFooterView.setClickable(false);
                break;
            case NO_MORE:
                Log.d(TAG, "NO_MORE");
                if(mProgressBar != null)
                    mProgressBar.setVisibility(GONE);
                if(mTextView != null) mTextView.setText(R.string.no_more_record);
                if(mFooterView != null) mFooterView.setClickable(false);
                break;
            case LOAD_FAIL:
                Log.d(TAG, "LOAD_FAIL");
                if(mProgressBar != null)
                    mProgressBar.setVisibility(GONE);
                if(mTextView != null) mTextView.setText(R.string.load_fail);
                if(mFooterView != null) mFooterView.setClickable(true);
                break;
        }
    }

    public interface ListViewListener {
        //加载数据
        public void getData(int index, int limit);

        //ListView List 的点击事件
        public void onListViewItemClick(int position);
    }
}
