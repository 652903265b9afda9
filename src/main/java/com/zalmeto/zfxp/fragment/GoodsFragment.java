/*
 * Shows the goods of one category as a paged, pull-to-refresh list with per-row quantity, memo and
 * material editing, and forwarding to cart and detail screens. newInstance stores the category,
 * and initView reads it, registers a local refresh receiver only for the custom-goods category,
 * builds the worker-model filter list and wires the adapter callbacks. getDataFunction sends each
 * page to either the standard or the custom goods request depending on mCateId; custom rows are
 * copied into GoodsEntity objects so both kinds share mList and the adapter. startSearch replaces
 * the category and worker-model filters and reloads from scratch, and onDestroy unregisters the
 * receiver.
 */
package com.zalmeto.zfxp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.activity.BaseActivity;
import com.zalmeto.zfxp.activity.GoodsActivity;
import com.zalmeto.zfxp.activity.GoodsDetailActivity;
import com.zalmeto.zfxp.db.SystemDictDBDao;
import com.zalmeto.zfxp.entity.CateInfoEntity;
import com.zalmeto.zfxp.entity.CusGoodsEntity;
import com.zalmeto.zfxp.entity.GoodsEntity;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.SystemDictEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.GoodsListAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商品列表
 */

public class GoodsFragment extends BaseListFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key under which newInstance stores the category that initView reads back.
     */
    public static final String ARG = "ZFX_ORDER_ID";
    /**
     * Category id that switches loading to the custom goods request and enables the refresh
     * broadcast.
     */
    public static final String CUS_GOODS_CATE_ID = "1001";

    private GoodsActivity mGoodsActivity;

    private CateInfoEntity mCateInfoEntity;
    private String mCateId = "-1";
    /**
     * "-1" matches the key of the synthetic "全部" entry added in initView, so the first load uses
     * the same value as that pre-selected entry.
     */
    private String mWorkerModel = "-1";

    private List<GoodsEntity> mList;
    private DigitalListView mLv;
    private CusSwipeRefreshLayout mSwipeRefresh;
    private GoodsListAdapter mGoodsListAdapter;
    private View mView;

    /**
     * Filter choices: a synthetic first entry followed by the "worker_model" values from the local
     * dictionary table.
     */
    List<SystemDictEntity.DictValueBean> mWorkerModeList;

    /**
     * Creating the fragment through this factory is required, because initView reads the category
     * from the arguments and dereferences it without a null check.
     */
    public static GoodsFragment newInstance(CateInfoEntity cateInfoEntity) {

        Bundle args = new Bundle();
        args.putParcelable(ARG, cateInfoEntity);
        GoodsFragment fragment = new GoodsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_goods, container, false);
            findView();
            initView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) parent.removeView(mView);
        return mView;
    }

    private void findView() {
        mLv = (DigitalListView) mView.findViewById(R.id.lv);
        mSwipeRefresh = (CusSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
    }

    @Override
    public void onClick(View v) {
    }

    private void initView() {
        mSwipeRefresh.setOnRefreshListener(this);

        mGoodsActivity = (GoodsActivity) getActivity();

        mCateInfoEntity = getArguments().getParcelable(ARG);
        mCateId = mCateInfoEntity.getZfx_cat_id();

        // Only the custom goods tab listens for the refresh action, so an outside change to custom
        // goods reloads just that tab.
        if (CUS_GOODS_CATE_ID.equals(mCateId)) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("INTENT_REFRESH_CUS_GOODS_LIST");
            mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
        }

        SystemDictDBDao systemDictDBDao = SystemDictDBDao.getInstance(getActivity());

        // Placeholder entry with key "-1", marked selected, so the filter starts on "all".
        SystemDictEntity.DictValueBean dictValueBean = new SystemDictEntity.DictValueBean();
        dictValueBean.setDitct_value_key("-1");
        dictValueBean.setDitct_value_name("全部");
        dictValueBean.setIs_select(true);
        mWorkerModeList = new ArrayList<>();
        mWorkerModeList.add(dictValueBean);
        mWorkerModeList.addAll(systemDictDBDao.getListByDictCode("worker_model"));

        mList = new ArrayList<>();

        // Every callback indexes mList by the row position, so positions must refer to the list as
        // currently shown.
        mGoodsListAdapter = new GoodsListAdapter(getActivity(), mList, new GoodsListAdapter.ItemContentClick() {
            @Override
            public void detail(int position) {
                GoodsDetailActivity.actionStart(getActivity(), mList.get(position));
            }

            @Override
            public void addToOrder(int position, String marker, String main, float num) {
                mBaseActivity.addToCart(mList.get(position), marker, main, num);
            }

            // Adds 1 in decimal rather than float arithmetic. Float.toString gives the short
            // decimal form, so 0.3 becomes "0.3" plus "1" equals 1.3, whereas a BigDecimal built
            // from the float value would carry 0.300000011920928955078125.
            @Override
            public void addNum(int position) {
                float num = mList.get(position).getNum();
                BigDecimal b1 = new BigDecimal(Float.toString(num));
                BigDecimal b2 = new BigDecimal(Float.toString(1));
                float updateNum = b1.add(b2).floatValue();
                mList.get(position).setNum(updateNum);
                mGoodsListAdapter.notifyDataSetChanged();
            }

            // Subtracts 1 the same decimal way and leaves the quantity unchanged if the result
            // would drop below zero: 1 becomes 0, but 0.5 would give -0.5 and is ignored.
            @Override
            public void reduceNum(int position) {
                float num = mList.get(position).getNum();
                BigDecimal b1 = new BigDecimal(Float.toString(num));
                BigDecimal b2 = new BigDecimal(Float.toString(1));
                float updateNum = b1.subtract(b2).floatValue();
                if (updateNum < 0) return;
                mList.get(position).setNum(updateNum);
                mGoodsListAdapter.notifyDataSetChanged();
            }

            @Override
            public void editNum(int position) {
                mBaseActivity.showEditNumDialog(position, mList, mGoodsListAdapter);
            }

            @Override
            public void editMarker(int position, TextView tv) {
                mBaseActivity.showEditTextDialog(tv, new BaseActivity.EditTextFinishInterFace() {
                    @Override
                    public void editTextFinish(String content) {
                        mList.get(position).setGoods_memo(content);
                        mGoodsListAdapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void editMaterial(int position, TextView tv) {
                mBaseActivity.showEditTextDialog(tv, new BaseActivity.EditTextFinishInterFace() {
                    @Override
                    public void editTextFinish(String content) {
                        mList.get(position).setMaterial(content);
                        mGoodsListAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void deleteCusGoods(int position) {
                mBaseActivity.delCusGoods(mList.get(position).getCustom_goods_id());
            }

            @Override
            public void editCusGoods(int position) {
                mBaseActivity.showEditCusGoodsDialog(mList.get(position));
            }

            // Passes the row's request to the activity's view pager so the pager stops or resumes
            // intercepting touches while a row control is in use; the return value is always
            // false.
            @Override
            public boolean requestDisallowInterceptTouchEvent(boolean b) {
                mGoodsActivity.getViewPager().requestDisallowInterceptTouchEvent(b);
                return false;
            }
        });
        initList(mLv, mGoodsListAdapter, true);
    }

    /**
     * The category is checked on every page request, so a category changed by startSearch also
     * switches the request type.
     */
    @Override
    protected void getDataFunction(int page, int pageSize) {
        if (CUS_GOODS_CATE_ID.equals(mCateId)) {
            getCusGoodsList(page, pageSize);
        } else {
            getGoodsList(page, pageSize);
        }
    }

    @Override
    protected void listItemClick(int position) {
        baseShowToast("进入详情页");
        GoodsDetailActivity.actionStart(getActivity(), mList.get(position));
    }

    /**
     * Sends the current category and worker-model filters. This path does not clear mList itself
     * and depends on onRefresh having cleared it before page 1.
     */
    private void getGoodsList(int page, int pageSize) {

        JSONObject json = mRequestFactory.newGoodsListRequest(baseGetToken(), String.valueOf(page), String.valueOf(pageSize),
                mCateId, mWorkerModel, "");
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            public void callBack(String response) {
                Result<ListResult<GoodsEntity>> result = mGsonHelper.fromJsonArray(response, GoodsEntity.class);
                if (result.getErrcode() == 0) {
                    List<GoodsEntity> listItem = result.getData().getList();
                    if (listItem == null) listItem = new ArrayList<>();
                    mList.addAll(listItem);
                    updateListView(true, result.getData().isIsnext());
                } else {
                    updateListView(false, false);
                    baseShowToast(result.getErrmsg());
                }
                mSwipeRefresh.setRefreshing(false);
            }
        };
        mNetWorkHelper.requestNetWork(getActivity(), json, mLv.mBaseErrorResponse.setSwipeRefreshLayout(mSwipeRefresh), callBack, false);
    }

    // 自定义商品
    private void getCusGoodsList(int page, int pageSize) {
        // Unlike getGoodsList this path clears mList when page 1 arrives, which matters because
        // the broadcast receiver calls refreshList without clearing first.
        JSONObject json = mRequestFactory.newCusGoodsListRequest(baseGetToken(), String.valueOf(page), String.valueOf(pageSize), "");
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            public void callBack(String response) {
                Result<ListResult<CusGoodsEntity>> result = mGsonHelper.fromJsonArray(response, CusGoodsEntity.class);
                if (result.getErrcode() == 0) {
                    List<CusGoodsEntity> listItem = result.getData().getList();
                    if (listItem == null) listItem = new ArrayList<>();
                    if (page == 1) mList.clear();
                    coverCusGoodsListToGoodsList(listItem);
                    updateListView(true, result.getData().isIsnext());
                } else {
                    updateListView(false, false);
                    baseShowToast(result.getErrmsg());
                }
                mSwipeRefresh.setRefreshing(false);
            }
        };
        mNetWorkHelper.requestNetWork(getActivity(), json, mLv.mBaseErrorResponse.setSwipeRefreshLayout(mSwipeRefresh), callBack, false);
    }

    /**
     * Maps each custom item field by field into a GoodsEntity and appends it to mList.
     * std_goods_id is always "0" and the quantity is left at its default, while custom_goods_id is
     * kept for the delete and edit callbacks.
     */
    private void coverCusGoodsListToGoodsList(List<CusGoodsEntity> cusGoodsEntities) {
        for (CusGoodsEntity cusGoodsEntity : cusGoodsEntities) {
            GoodsEntity goodsEntity = new GoodsEntity();
            goodsEntity.setCustom_goods_id(cusGoodsEntity.getCustom_goods_id());
            goodsEntity.setStd_goods_id("0");
            goodsEntity.setGoods_name(cusGoodsEntity.getGoods_name());
            goodsEntity.setBas_price(cusGoodsEntity.getBas_price());
            goodsEntity.setGoods_memo(cusGoodsEntity.getGoods_memo());
            goodsEntity.setMaterial(cusGoodsEntity.getMaterial());
            goodsEntity.setSort_order(cusGoodsEntity.getSort_order());
            goodsEntity.setUnit(cusGoodsEntity.getUnit());
            goodsEntity.setStatus(cusGoodsEntity.getStatus());
            goodsEntity.setCreated_time(cusGoodsEntity.getCreated_time());
            goodsEntity.setModified_time(cusGoodsEntity.getModified_time());
            mList.add(goodsEntity);
        }
    }

    /**
     * Reacts only to the custom goods refresh action; other actions fall through the switch and do
     * nothing.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "INTENT_REFRESH_CUS_GOODS_LIST":
                    refreshList();
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        mList.clear();
        refreshList();
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null)
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Stores the new category and worker model, then runs the same clear-and-reload path as a
     * pull-to-refresh. The receiver registration is not redone for the new category.
     */
    public void startSearch(String cateId, String model) {
        mCateId = cateId;
        mWorkerModel = model;
        onRefresh();
    }

    public CateInfoEntity getCateInfoEntity() {
        return mCateInfoEntity;
    }

    public List<SystemDictEntity.DictValueBean> getWorkerModeList() {
        return mWorkerModeList;
    }
}
