/*
 * Displays one goods item passed in by the caller: its HTML description in a web view, plus name,
 * price and process text. actionStart wraps the entity in a Bundle under "param" with the key
 * GOODS_ENTITY, and onCreate unwraps those same two keys, so both sides must stay in step.
 */
package com.zalmeto.zfxp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.GoodsEntity;
import com.zalmeto.zfxp.ui.view.CusWebView;
import com.zalmeto.zfxp.util.MyCommonUtil;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String GOODS_ENTITY = "goods_entity";
    private CusWebView mWebView;
    private TextView mGoodsNameTv, mGoodsPriceTv;
    private GoodsEntity mGoodsEntity;
    private TextView mGoodsDescTv;

    public static void actionStart(Activity activity, GoodsEntity goodsEntity) {
        Intent intent = new Intent(activity, GoodsDetailActivity.class);
        Bundle paramMap = new Bundle();
        paramMap.putParcelable(GOODS_ENTITY, goodsEntity);
        intent.putExtra("param", paramMap);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_goods_detail);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        // Expects an intent carrying the "param" bundle that actionStart builds. The entity inside
        // may still be null, and initView handles that case.
        mGoodsEntity = intent.getBundleExtra("param").getParcelable(GOODS_ENTITY);

        findView();
        initView();

    }

    @Override
    public void onClick(View view) {

    }

    private void findView() {
        mWebView = (CusWebView) findViewById(R.id.wv);
        mGoodsNameTv = (TextView) findViewById(R.id.tv_name);
        mGoodsPriceTv = (TextView) findViewById(R.id.tv_price);
        mGoodsDescTv = (TextView) findViewById(R.id.tv_service_content);
    }

    private void initView() {
        // With no entity, every view keeps its layout content.
        if (mGoodsEntity == null) {
            return;
        }

        // The description is HTML text, loaded directly as UTF-8 with no base URL.
        mWebView.loadDataWithBaseURL(null, mGoodsEntity.getGoods_desc(), "text/html", "utf-8", null);
        mGoodsNameTv.setText("项目名称：" + mGoodsEntity.getGoods_name());
        // For example, a bas_price of "99" is shown after the fixed label as "¥99".
        mGoodsPriceTv.setText("套餐价格：¥" + mGoodsEntity.getBas_price());
        // The process view is filled only when the text is non-empty, after passing through
        // replaceSpecialSymbol. Otherwise it keeps its layout text.
        if (!TextUtils.isEmpty(mGoodsEntity.getProcess())) {
            mGoodsDescTv.setText(MyCommonUtil.replaceSpecialSymbol(mGoodsEntity.getProcess()));
        }
    }
}
