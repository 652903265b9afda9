/*
 * Abstract praise-screen base that adds an empty-state switch and a summary header on top of list
 * handling. getTotalList sends one SHOP or WORKER request. On errcode 0 the response's evaluate
 * block goes to initPieView, which fills the total, average and five per-star lines and builds a
 * five-slice pie from the percentage strings; otherwise the error message is toasted.
 * showEmptyLayout only acts after initEmptyView has found the two layouts.
 */
package com.zalmeto.zfxp.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.TotalPraiseEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;

import im.dacer.androidcharts.PieHelper;
import im.dacer.androidcharts.PieView;

import java.util.ArrayList;

import org.json.JSONObject;

abstract class BasePraiseFragment extends BaseListFragment {

    /**
     * 全部 5 4 3 2 1星级评价数据
     */
    protected String[] mStarArray = new String[]{"全部评价", "5星评价", "4星评价", "3星评价", "2星评价", "1星评价"};

    private LinearLayout mLlEmptyLayout;
    private LinearLayout mLlContentLayout;
    /**
     * Type keys accepted by getTotalList to choose between the shop request and the worker
     * request.
     */
    protected static final String SHOP = "SHOP";
    protected static final String WORKER = "WORKER";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * 初始化无数据布局
     */
    protected void initEmptyView(View view) {
        mLlEmptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty_layout);
        mLlContentLayout = (LinearLayout) view.findViewById(R.id.ll_content_layout);
    }


    /**
     * 显示空布局
     */
    protected void showEmptyLayout() {
        // Each layout is null-checked, so calling this before initEmptyView, or with a layout
        // lacking either id, hides or shows only what was found.
        if (mLlEmptyLayout != null){
            mLlEmptyLayout.setVisibility(View.VISIBLE);
        }
        if (mLlContentLayout != null){
            mLlContentLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 第一次请求 获取评论总数  顺便填充  饼图布局
     */
    protected void getTotalList(String type, final View view) {
        JSONObject jsonObject = null;
        switch (type) {
            case SHOP:
                // Both requests end with the same 1, 1 arguments. Only the evaluate summary of the
                // reply is used, not any list rows.
                jsonObject = mRequestFactory.newShopPraiseListRequest(baseGetToken(), "-1", "", 1, 1);
                break;
            case WORKER:
                jsonObject = mRequestFactory.newWorkerPraiseListRequest(baseGetToken(), "-1", "", "", 1, 1);
                break;
        }
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<TotalPraiseEntity> result = mGsonHelper.fromJsonObject(response, TotalPraiseEntity.class);
                // errcode 0 means success here; any other code shows errmsg and leaves the summary
                // views untouched.
                if (result.getErrcode() == 0) {
                    // view is the one captured when the request was made, so the summary views are
                    // looked up in it when the reply arrives.
                    initPieView(view, result.getData().getEvaluate());
                } else {
                    mBaseActivity.baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(getActivity(), jsonObject, mErrorListener, callBack, false);
    }


    private TextView mPraiseNumTv, mPraiseAvgStar;
    private TextView mPraise5Tv, mPraise4Tv, mPraise3Tv, mPraise2Tv, mPraise1Tv;
    private PieView mPieView;

    /**
     * 评论总数
     */
    private void initPieView(View view, TotalPraiseEntity.EvaluateBean evaluate) {
        // Views are looked up again on every call, so these fields always hold the ones inside the
        // latest view passed in.
        mPieView = (PieView) view.findViewById(R.id.pie_view);
        mPraiseNumTv = (TextView) view.findViewById(R.id.tv_appraise_num);
        mPraiseAvgStar = (TextView) view.findViewById(R.id.tv_appraise_level);
        mPraise5Tv = (TextView) view.findViewById(R.id.tv_content_5);
        mPraise4Tv = (TextView) view.findViewById(R.id.tv_content_4);
        mPraise3Tv = (TextView) view.findViewById(R.id.tv_content_3);
        mPraise2Tv = (TextView) view.findViewById(R.id.tv_content_2);
        mPraise1Tv = (TextView) view.findViewById(R.id.tv_content_1);
        mPraiseNumTv.setText("评价总数：" + evaluate.getEvaluate_times());
        mPraiseAvgStar.setText("评价星级：" + evaluate.getAvg_star());
        mPraise5Tv.setText("5星评价 " + evaluate.getFive_rate() + " " + evaluate.getFive_num() + "条");
        mPraise4Tv.setText("4星评价 " + evaluate.getFour_rate() + " " + evaluate.getFour_num() + "条");
        mPraise3Tv.setText("3星评价 " + evaluate.getThree_rate() + " " + evaluate.getThree_num() + "条");
        mPraise2Tv.setText("2星评价 " + evaluate.getTwo_rate() + " " + evaluate.getTwo_num() + "条");
        mPraise1Tv.setText("1星评价 " + evaluate.getOne_rate() + " " + evaluate.getOne_num() + "条");
        // Slices go in from five stars down to one, each with its appraise_ colour. With rates
        // "50%", "30%", "20%", "0%", "0%" the slice values are 50, 30, 20, 0, 0.
        PieHelper pieHelper1 = new PieHelper(replacePercent(evaluate.getFive_rate()), getResources().getColor(R.color.appraise_5));
        PieHelper pieHelper2 = new PieHelper(replacePercent(evaluate.getFour_rate()), getResources().getColor(R.color.appraise_4));
        PieHelper pieHelper3 = new PieHelper(replacePercent(evaluate.getThree_rate()), getResources().getColor(R.color.appraise_3));
        PieHelper pieHelper4 = new PieHelper(replacePercent(evaluate.getTwo_rate()), getResources().getColor(R.color.appraise_2));
        PieHelper pieHelper5 = new PieHelper(replacePercent(evaluate.getOne_rate()), getResources().getColor(R.color.appraise_1));
        ArrayList<PieHelper> pieHelperList = new ArrayList<>();
        pieHelperList.add(pieHelper1);
        pieHelperList.add(pieHelper2);
        pieHelperList.add(pieHelper3);
        pieHelperList.add(pieHelper4);
        pieHelperList.add(pieHelper5);
        // After the data is loaded, any selected slice is cleared and the percent labels are
        // hidden.
        mPieView.setDate(pieHelperList);
        mPieView.removeSelectedPie();
        mPieView.showPercentLabel(false);
    }

    /**
     * Removes every % before parsing, e.g. "12.5%" gives 12.5f. A value that is not numeric after
     * removal makes Float.valueOf throw NumberFormatException.
     */
    private float replacePercent(String rate) {
        return Float.valueOf(rate.replace("%", ""));
    }
}
