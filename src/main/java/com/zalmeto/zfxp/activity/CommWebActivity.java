/*
 * Shows a page whose title and address arrive as intent extras. actionStart packs them; onCreate
 * reads them back, uses the title for the bar and for setCurrentActivity, and hands the address to
 * the web view.
 */
package com.zalmeto.zfxp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.comm.Constants;
import com.zalmeto.zfxp.ui.view.CusWebView;

/**
 * 通用网页页面：标题显示在标题栏，网址在 CusWebView 中加载
 */
public class CommWebActivity extends BaseActivity {

    private CusWebView mWebView;

    /**
     * The extra keys must match the ones onCreate reads, or the page opens with a null title and a
     * null address.
     */
    public static void actionStart(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, CommWebActivity.class);
        intent.putExtra(Constants.BASE_INTENT_TITLE, title);
        intent.putExtra(Constants.BASE_INTENT_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_web);
        String title = getIntent().getStringExtra(Constants.BASE_INTENT_TITLE);
        setTitle(title);
        setCurrentActivity(title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mWebView = (CusWebView) findViewById(R.id.web_view);
        mWebView.loadUrlAndSetting(this, getIntent().getStringExtra(Constants.BASE_INTENT_URL), null);
    }

    /**
     * No view on this page has its clicks handled here.
     */
    @Override
    public void onClick(View v) {

    }
}
