/*
 * Wraps a grid inside a scroll view with a footer and pages data into the grid through a
 * GridViewListener. The two-argument constructor inflates the layout and finds the scroll view,
 * grid and footer views; initListView then installs the bottom and item-click listeners and
 * requests page 1 at once. When the scroll view reports reaching its bottom, the next page is
 * requested only if the caller has confirmed the last load with setIsDataReturn(true) and more
 * pages with setIsLvHasNextPage(true); failures go through onErrorResponse or
 * setIsDataReturn(false), which show LOAD_FAIL.
 */
package com.zalmeto.cusview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmeto.cusview.scrolleWv.ObservableGridView;
import com.zalmeto.cusview.scrolleWv.ObservableScrollView;

/**
 * 加载更多 FooterView
 */
public class FooterViewGvLayout extends FrameLayout {

    private static final String TAG = "FooterViewGvLayout";

    /**
     * Public so callers can pass them to setFooterViewState; other values change nothing.
     */
    public static final int LOADING = 1; //加载中
    public static final int NO_MORE = 2; //没有更多数据
    public static final int LOAD_FAIL = 3; //加载数据失败

    private final int PAGE = 1; //起始页码
    private final int LIMIT = 10; //每页记录数

    private int page = PAGE; //当前页码
    private int limit = LIMIT; //每页显示条数

    /**
     * Starts false, so the bottom listener requests nothing until the caller reports the first
     * page with setIsDataReturn(true).
     */
    private boolean mIsDataReturn = false; //数据返回，准许刷新
    private boolean mIsHasNext; //是否有下页

    private ObservableScrollView mScrollView;
    private ObservableGridView mMyGridView;
    private LinearLayout mFooterView; //FooterView
    private ProgressBar mProgressBar;
    private TextView mTextView;

    private GridViewListener mGridViewListener; //数据回调接口对象

    public FooterViewGvLayout(Context context) {
        // This constructor and the three-argument one inflate nothing, so every view field stays
        // null and initListView can't be used.
        super(context);
    }

    public FooterViewGvLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with this as the root, so the layout's views become children of this
        // FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_gridview_footerview,
                this);
        mScrollView = (ObservableScrollView) view.findViewById(R.id.scrollView);
        mMyGridView = (ObservableGridView) view.findViewById(R.id.dgv_goods);
        mFooterView = (LinearLayout) view.findViewById(R.id.ll_footer_view); //FooterView
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_footer_v);
        mTextView = (TextView) view.findViewById(R.id.tv_footer_v);

        mMyGridView.setAdaptScrollView(true);
    }

    public FooterViewGvLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableGridView getGridView(){
        return mMyGridView;
    }

    /**
     * 设置LV状态LOADING or NO_MORE
     */
    public void setFooterViewState(int type){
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

    /**
     * 初始化ListView
     * 在Activity初始化数据后调用该方法
     * @param gridViewListener 数据回调接口对象
     */
    public void initListView(Context context, GridViewListener gridViewListener) {
        this.mGridViewListener = gridViewListener;

        //设置状态监听事件用于滑到底部加载更多
        mScrollView.setOnScrollToBottomListener(new ScToBottomListenScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                if(isBottom){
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
                    // Cleared before the request so further bottom events can't send another
                    // request until the caller reports this one.
                    mIsDataReturn = false;
                    // The page advances before the request and stays advanced if it fails;
                    // refreshList is the only way back to page 1.
                    page = page + 1;
                    FooterViewGvLayout.this.mGridViewListener.getData(page, limit);
                }
            }
        });

        //List item 点击事件
        mMyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FooterViewGvLayout.this.mGridViewListener.onListViewItemClick(position);
            }
        });

        // Unlike DigitalListView, page 1 is always requested here, with the footer left as it is.
        this.mGridViewListener.getData(page, limit);
    }

    /**
     * Same effect as setIsDataReturn(false): shows LOAD_FAIL and keeps scroll loading blocked
     * until the caller sets the flag true again.
     */
    public void onErrorResponse() {
        Log.d(TAG, "onErrorResponse");
        setFooterViewState(LOAD_FAIL);
        mIsDataReturn = false;
    }

    /**
     * 刷新ListView数据
     */
    public void refreshList() {
        // Only page and limit go back to their starting values; the flags and footer keep their
        // last state.
        page = PAGE;
        limit = LIMIT;
        if(mGridViewListener != null) mGridViewListener.getData(page, limit);
    }

    /**
     *
     * 获取ScrollView对象
     * @return ScrollView对象
     */
    public ObservableScrollView getScrollView() {
        return mScrollView;
    }

    /**
     * 设置FooterView状态LOADING
     * 外部调用
     */
    public void setFooterViewLoading(){
        setFooterViewState(LOADING);
    }

    /**
     * 设置GridView是否还有下页数据，以便滑到底时决定是否加载下一页
     * @param isHasNext 是否还有下页数据
     */
    public void setIsLvHasNextPage(boolean isHasNext) {
        Log.d(TAG, "isHasNext:" + isHasNext);
        mIsHasNext = isHasNext;
        // True leaves the footer unchanged; false after LOAD_FAIL replaces that text with NO_MORE.
        if(!isHasNext) this.setFooterViewState(FooterViewGvLayout.NO_MORE);
    }

    /**
     * 设置GridView已经返回数据，以便在下次返回数据后添加新的数据到ListView
     */
    public void setIsDataReturn (boolean isReturn) {
        // A true result leaves the footer text unchanged.
        if(!isReturn) setFooterViewState(FooterViewGvLayout.LOAD_FAIL);
        mIsDataReturn = isReturn;
    }

    public interface GridViewListener {
        //加载数据
        public void getData(int index, int limit);

        //ListView List 的点击事件
        public void onListViewItemClick(int position);
    }
}
