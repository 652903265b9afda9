/*
 * Account settings screen: tapping the change-phone item opens ChangePhoneNumActivity, and clicks
 * on other views are ignored.
 */
package com.zalmeto.zfxp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.ui.view.DigitalClickItem;

/**
 * 更改微信绑定页面
 */

public class ChangeWxBindActivity extends BaseActivity
{
    private DigitalClickItem mUserNameDci;
    private DigitalClickItem mChangePhoneNumDci;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_save_setting);
        ActionBar actionBar =getSupportActionBar();
        if(actionBar!=null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        findViews();
        initView();
    }

    private void findViews()
    {
        mUserNameDci=(DigitalClickItem)findViewById(R.id.dci_user_name);
        mChangePhoneNumDci=(DigitalClickItem)findViewById(R.id.dci_change_phone_num);
    }

    private void initView()
    {

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The phone item is the only view handled here; all other ids fall through the switch
            // without effect.
            case R.id.dci_change_phone_num:
                startActivity(new Intent(this,ChangePhoneNumActivity.class));
                break;
        }
    }
}
