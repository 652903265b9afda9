/*
 * Holds a shop id handed in by the caller and prepares an empty screen around it. Callers start it
 * through actionStart, which puts the id under SHOP_ID, and onCreate reads it back into mShopId
 * before the view setup methods run. The view setup methods and the click handler do no work yet.
 */
package com.zalmeto.zfxp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.zalmeto.zfxp.R;

public class BailSubmitActivity extends BaseActivity{

    public static final String SHOP_ID = "SHOP_ID";

    private String mShopId;
    /**
     * Callers open the screen through here so the id travels under the same SHOP_ID key that
     * onCreate reads.
     */
    public static void actionStart(Activity activity ,String shop_id) {
        Intent intent = new Intent(activity, BailSubmitActivity.class);
        intent.putExtra(SHOP_ID,shop_id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(this.getTitle().toString());
        setContentView(R.layout.activity_bail_submit);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // This is null when the screen was started without the extra.
        mShopId=getIntent().getStringExtra(SHOP_ID);
        findViews();
        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case 0:
                break;
        }
    }

    private void findViews() {
    }

    private void initView() {
    }
}
