/*
 * Runs a goods search screen: it lists goods fetched page by page for a keyword, filtered by a
 * category and a worker mode chosen in drawer grids. actionStart launches it with a keyword and a
 * category; onCreate binds the views, then initView reads those extras, wires the list adapter and
 * builds the grids. Submitting the query or tapping the search button sets mKeyWord and calls
 * startSearch, which shows the list and calls onRefresh. onRefresh empties mList and reloads;
 * getDataFunction forwards each page to getGoodsList, whose response appends to mList. Grid clicks
 * only change mSelectCate, mSelectWorkerMode and selection flags, so they take effect on the next
 * request.
 */
package com.zalmeto.zfxp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.db.SystemDictDBDao;
import com.zalmeto.zfxp.entity.CateInfoEntity;
import com.zalmeto.zfxp.entity.GoodsEntity;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.SystemDictEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.GoodsListAdapter;
import com.zalmeto.zfxp.ui.adapter.SecondCateGvAdapter;
import com.zalmeto.zfxp.ui.adapter.ThirdCateGvAdapter;
import com.zalmeto.zfxp.ui.adapter.WorkerModeGvAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalGridView;
import com.zalmeto.zfxp.ui.view.DigitalListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GoodsSearchActivity extends BaseListActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, SecondCateGvAdapter.ItemClick, ThirdCateGvAdapter.ItemClick ,
        WorkerModeGvAdapter.ItemClick {

    public static final String KEYWORD = "keyword";
    /**
     * Intent extra key for the parcelable category whose children fill the drawer grids;
     * initDrawerData dereferences it, so it has to be present.
     */
    public static final String CATE_INFO_ENTITY = "cate_info_entity";
    private SearchView mSearchView;
    /**
     * Keyword sent with every goods request; it is overwritten by the intent extra in initView and
     * set back to empty whenever the suggestion pane is shown.
     */
    private String mKeyWord = "";
    private DigitalListView mLv;
    private CusSwipeRefreshLayout mSwipeRefresh;

    private List<GoodsEntity> mList;
    private GoodsListAdapter mGoodsListAdapter;
    private LinearLayout mListLl;
    private ScrollView mSuggestLl;
    private DigitalGridView mDrawerSecondGv;
    private DigitalGridView mDrawerThirdGv;
    private DigitalGridView mDrawerWorkerGv;
    private SecondCateGvAdapter mSecondCateGvAdapter;
    private ThirdCateGvAdapter mThirdCateGvAdapter;
    private WorkerModeGvAdapter mWorkerModeGvAdapter;
    private CateInfoEntity mCateInfoEntity;

    private TextView mSecondCateTv;
    private TextView mWorkerModelTv;
    /**
     * Set back to "-1" when the suggestion pane opens; the goods request reads mSelectCate and
     * mSelectWorkerMode instead of these two.
     */
    private String mCateId = "-1";
    private String mWorkerModel = "-1";

    /**
     * Category id sent in the goods request: the passed top-level category at first, then replaced
     * by second- or third-level grid clicks.
     */
    private String mSelectCate = "-1";
    /**
     * Worker-mode key sent in the request; "-1" equals the key of the 全部 entry that initDrawerData
     * puts first, so the default and that entry give the same filter.
     */
    private String mSelectWorkerMode = "-1";


    private List<CateInfoEntity> mCateInfoList;
    private List<SystemDictEntity.DictValueBean> mWorkerList;
    private List<SystemDictEntity.DictValueBean> mWorkerModeList;
    /**
     * Index into the top category's children, set by secondCateItemClick; thirdCateItemClick uses
     * it to find the list its position refers to, and it stays 0 until a second-level item is
     * picked.
     */
    private int mSelectSecondPosition;


    /**
     * The category must not be null, because initDrawerData reads its id, name and children
     * without a check.
     */
    public static void actionStart(Activity activity, String keyword, CateInfoEntity cateInfoEntity) {
        Intent intent = new Intent(activity, GoodsSearchActivity.class);
        intent.putExtra(KEYWORD, keyword);
        intent.putExtra(CATE_INFO_ENTITY, cateInfoEntity);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_goods_search);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // findViews must run first, since initView and initDrawerData use every view it looks up.
        findViews();
        initView();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_goods_search, menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(item);
        // A max width of 1500 px lets the expanded search view take up the action bar.
        mSearchView.setMaxWidth(1500);
        mSearchView.setQueryHint("请输入搜索内容");
        mSearchView.requestFocusFromTouch();
        mSearchView.setIconified(false);//展开搜索框
        mSearchView.setFocusable(true);
        mSearchView.setIconifiedByDefault(true);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            //当提交搜索等事件时触发
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty query shows a toast and returns true, so the event counts as handled
                // and no request is made.
                String msg = mSearchView.getQuery().toString();
                if (TextUtils.isEmpty(msg)) {
                    baseShowToast(R.string.input_can_not_null);
                    return true;
                }
                mKeyWord = msg;
                startSearch();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text shows suggestions and resets the keyword; typing non-empty
                // text does nothing until the query is submitted.
                if (TextUtils.isEmpty(newText)) {
                    isShowSuggestLayout(true);
                }

                return true;
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return false;
            }
        });
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the suggestion pane and clears the keyword; losing focus
                // shows the list again.
                isShowSuggestLayout(hasFocus);
            }
        });
        return true;
    }

    /**
     * Switches between the suggestion scroll view and the list. Showing suggestions clears
     * mKeyWord but leaves mSelectCate and mSelectWorkerMode alone, so drawer choices carry over
     * into the next search.
     */
    private void isShowSuggestLayout(boolean isShow) {
        if (isShow) {
            mSuggestLl.setVisibility(View.VISIBLE);
            mListLl.setVisibility(View.GONE);
            mCateId = "-1";
            mWorkerModel = "-1";
            mKeyWord = "";
        } else {

            mSuggestLl.setVisibility(View.GONE);
            mListLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forces the list visible even if focus never left the search view, then reloads from the
     * first page.
     */
    private void startSearch() {
        mSuggestLl.setVisibility(View.GONE);
        mListLl.setVisibility(View.VISIBLE);
        onRefresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // Unlike onQueryTextSubmit there is no empty check here, so an empty query
                // searches by the drawer filters alone.
                mKeyWord = mSearchView.getQuery().toString();
                startSearch();
                break;
            case R.id.btn_cart:
                startActivity(new Intent(this, CartActivity.class));
                break;
        }
    }


    private void findViews() {
        mLv = findViewById(R.id.lv);
        mSwipeRefresh = findViewById(R.id.swipe_container);
        mListLl = findViewById(R.id.ll_list);
        mSuggestLl = findViewById(R.id.sv_suggest);
        mDrawerSecondGv = findViewById(R.id.gv_second_cate);
        mDrawerThirdGv = findViewById(R.id.gv_third_cate);
        mDrawerWorkerGv = findViewById(R.id.gv_worker_model);
        mSecondCateTv = findViewById(R.id.tv_second_cate);
        mWorkerModelTv = findViewById(R.id.tv_worker_model_title);
    }

    /**
     * Fills three grids: the top category's children, a third-level grid that stays empty until a
     * second-level item is picked, and the worker modes with a 全部 entry first.
     */
    private void initDrawerData() {
        //一级类别

        mSelectCate = mCateInfoEntity.getZfx_cat_id();
        // Until a grid click, requests filter by the top-level id set above; its name labels the
        // second-level grid.
        mSecondCateTv.setText(mCateInfoEntity.getCat_name());
        List<CateInfoEntity.ChildrenBean> secondList = mCateInfoEntity.getChildren();
        // A category without children gets an empty grid instead of passing null to the adapter.
        if (secondList == null) {
            secondList = new ArrayList<>();
        }
        mSecondCateGvAdapter = new SecondCateGvAdapter(this, secondList, this);
        mDrawerSecondGv.setAdaptScrollView(true);
        mDrawerSecondGv.setAdapter(mSecondCateGvAdapter);
        //二级类别
        List<CateInfoEntity.ChildrenBean> thirdList = new ArrayList<>();
        mThirdCateGvAdapter = new ThirdCateGvAdapter(this, thirdList, this);
        mDrawerThirdGv.setAdaptScrollView(true);
        mDrawerThirdGv.setAdapter(mThirdCateGvAdapter);
        //工种模式
        mWorkerModelTv.setText("工种");
        SystemDictDBDao systemDictDBDao = SystemDictDBDao.getInstance(this);
        mWorkerModeList = new ArrayList<>();
        SystemDictEntity.DictValueBean dictValueBean = new SystemDictEntity.DictValueBean();
        // The first entry uses key "-1", the same as the default mSelectWorkerMode, and starts
        // selected so the grid matches the filter in force.
        dictValueBean.setDitct_value_key("-1");
        dictValueBean.setDitct_value_name("全部");
        dictValueBean.setIs_select(true);
        mWorkerModeList.add(dictValueBean);
        mWorkerModeList.addAll(systemDictDBDao.getListByDictCode("worker_model"));
        if (mWorkerModeList == null) {
            mWorkerModeList = new ArrayList<>();
        }

        mWorkerModeGvAdapter = new WorkerModeGvAdapter(this, mWorkerModeList, this);
        mDrawerWorkerGv.setAdaptScrollView(true);
        mDrawerWorkerGv.setAdapter(mWorkerModeGvAdapter);
    }

    private void initView() {
        // May be null if the launcher left out the extra; the value is passed to the request as it
        // is.
        mKeyWord = getIntent().getStringExtra(KEYWORD);
        mCateInfoEntity = getIntent().getParcelableExtra(CATE_INFO_ENTITY);
        mSwipeRefresh.setOnRefreshListener(this);
        mList = new ArrayList<>();
        mGoodsListAdapter = new GoodsListAdapter(this, mList, new GoodsListAdapter.ItemContentClick() {
            @Override
            public void addToOrder(int position, String marker, String main, float num) {
                GoodsEntity entity = mList.get(position);
                addToCart(entity, marker, main, num);
            }

            @Override
            public void detail(int position) {
                GoodsDetailActivity.actionStart(GoodsSearchActivity.this, mList.get(position));
            }

            @Override
            public void addNum(int position) {
                // Adds 1 through BigDecimal built from Float.toString, so the step works on the
                // shown decimal: 2.3 becomes 3.3 rather than adding to the float's binary value.
                float sum = mList.get(position).getNum();
                BigDecimal bd1 = new BigDecimal(Float.toString(sum));
                BigDecimal bd2 = new BigDecimal(Float.toString(1));
                sum = bd1.add(bd2).floatValue();
                mList.get(position).setNum(sum);
                mGoodsListAdapter.notifyDataSetChanged();
            }

            @Override
            public void reduceNum(int position) {
                // Same decimal step downward, but a result below zero is dropped: 0.5 minus 1
                // gives -0.5, so 0.5 stays, while 1 can drop to 0.
                float sum = mList.get(position).getNum();
                BigDecimal bd1 = new BigDecimal(Float.toString(sum));
                BigDecimal bd2 = new BigDecimal(Float.toString(1));
                sum = bd1.subtract(bd2).floatValue();
                if (sum < 0) {
                    return;
                }
                mList.get(position).setNum(sum);
                mGoodsListAdapter.notifyDataSetChanged();
            }

            @Override
            public void editNum(int position) {
                showEditNumDialog(position, mList, mGoodsListAdapter);
            }

            @Override
            public void editMarker(final int position, TextView goodsMarker) {
                showEditTextDialog(goodsMarker, new EditTextFinishInterFace() {
                    @Override
                    public void editTextFinish(String text) {
                        mList.get(position).setGoods_memo(text);
                        mGoodsListAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void editMaterial(int position, TextView editMaterial) {
                showEditTextDialog(editMaterial, new EditTextFinishInterFace() {
                    @Override
                    public void editTextFinish(String text) {
                        mList.get(position).setMaterial(text);
                        mGoodsListAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void deleteCusGoods(int position) {
                delCusGoods(mList.get(position).getCustom_goods_id());
            }

            @Override
            public void editCusGoods(int position) {
                showEditCusGoodsDialog(mList.get(position));
            }

            @Override
            public boolean requestDisallowInterceptTouchEvent(boolean b) {
                return false;
            }


        });
        // initDrawerData has to come after the extras are read, because it needs mCateInfoEntity.
        initList(mLv, mGoodsListAdapter, true);
        initDrawerData();
    }

    @Override
    public void onRefresh() {
        // getGoodsList only appends, so the list is cleared first; without this a refresh would
        // show the old rows and the new ones together.
        mList.clear();
        refreshList();
    }

    @Override
    protected void getDataFunction(int pageNum, int pageSize) {
        getGoodsList(pageNum, pageSize);
    }

    /**
     * 请求商品列表
     *
     * @param pageNum
     * @param pageSize
     */
    private void getGoodsList(int pageNum, int pageSize) {
        // The request reads the current mSelectCate, mSelectWorkerMode and mKeyWord, so drawer
        // picks made since the last load apply from here on.
        JSONObject request = mRequestFactory.newGoodsListRequest(baseGetToken(),
                String.valueOf(pageNum), String.valueOf(pageSize),
                mSelectCate, mSelectWorkerMode,mKeyWord);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String json) {
                // Errcode 0 means success: a null list counts as empty and isnext tells
                // updateListView whether more pages follow. Otherwise the load is marked failed
                // and the server message shown. The refresh spinner stops in both cases.
                Result<ListResult<GoodsEntity>> result = mGsonHelper.fromJsonArray(json, GoodsEntity.class);
                if (result.getErrcode() == 0) {
                    List<GoodsEntity> list = result.getData().getList();
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    mList.addAll(list);
                    updateListView(true, result.getData().isIsnext());
                } else {
                    updateListView(false, false);
                    baseShowToast(result.getErrmsg());
                }
                mSwipeRefresh.setRefreshing(false);
            }
        };
        mNetWorkHelper.requestNetWork(this, request, mLv.mBaseErrorResponse.setSwipeRefreshLayout(mSwipeRefresh),
                callBack, false);
    }

    /**
     * Marks only the tapped child selected and flags the first of its children. mSelectCate
     * becomes the second-level id, not that first child's id. For example, tapping position 2 sets
     * mSelectCate to children[2]'s id and mSelectSecondPosition to 2.
     */
    @Override
    public void secondCateItemClick(int position, View view) {
        mSelectCate = mCateInfoEntity.getChildren().get(position).getZfx_cat_id();
        mSelectSecondPosition = position;
        for (int i = 0; i < mCateInfoEntity.getChildren().size(); i++) {
            if (i == position) {
                mCateInfoEntity.getChildren().get(i).setIs_select(true);
            } else {
                mCateInfoEntity.getChildren().get(i).setIs_select(false);
            }
        }
        mSecondCateGvAdapter.notifyDataSetChanged();
        List<CateInfoEntity.ChildrenBean> thirdList = mCateInfoEntity.getChildren().get(position).getChildren();
        if (thirdList != null) {
            for (int j = 0; j < thirdList.size(); j++) {
                if (j == 0) {
                    thirdList.get(j).setIs_select(true);
                } else {
                    thirdList.get(j).setIs_select(false);
                }
            }
        } else {
            thirdList = new ArrayList<>();
        }
        // The list object changes here, so a new adapter is built; keeping it in the field lets
        // thirdCateItemClick notify the adapter that is now shown.
        mThirdCateGvAdapter = new ThirdCateGvAdapter(this, thirdList, this);
        mDrawerThirdGv.setAdapter(mThirdCateGvAdapter);
    }

    @Override
    public void thirdCateItemClick(int position, View view) {
        // Goes through mSelectSecondPosition, so the position is read from the children of the
        // last picked second-level item.
        mSelectCate = mCateInfoEntity.getChildren().get(mSelectSecondPosition).getChildren()
                .get(position).getZfx_cat_id();
        for (int j = 0; j < mCateInfoEntity.getChildren().get(mSelectSecondPosition).getChildren().size(); j++) {
            if (j == position) {
                mCateInfoEntity.getChildren()
                        .get(mSelectSecondPosition).getChildren().get(j).setIs_select(true);
            } else {
                mCateInfoEntity.getChildren()
                        .get(mSelectSecondPosition).getChildren().get(j).setIs_select(false);
            }
        }
        mThirdCateGvAdapter.notifyDataSetChanged();
    }

    @Override
    public void workerModelItemClick(int position, View view) {
        // Position 0 is the prepended 全部 entry, so tapping it restores the "-1" key.
        mSelectWorkerMode = mWorkerModeList.get(position).getDitct_value_key();
        for (int j = 0; j < mWorkerModeList.size(); j++) {
            if (j == position) {
                mWorkerModeList.get(j).setIs_select(true);
            } else {
                mWorkerModeList.get(j).setIs_select(false);
            }
        }
        mWorkerModeGvAdapter.notifyDataSetChanged();
    }

    /**
     * Left empty; taps on goods go through the adapter's detail callback instead.
     */
    @Override
    protected void listItemClick(int position) {

    }
}
