/*
 * A settings menu. It shows the user name passed in the launching intent and opens separate
 * screens for changing the WeChat binding, changing the phone number and resetting the password.
 */
package com.zalmeto.zfxp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.ui.view.DigitalClickItem;

public class SaveSettingActivity extends BaseActivity {


    /**
     * Extra key for the value shown as the user name; actionStart stores its phone argument under
     * it.
     */
    public static final String USERNAME = "USERNAME";
    private DigitalClickItem mUserNameDci;
    /**
     * Looked up, but clicks are matched by view id in onClick rather than through this field.
     */
    private DigitalClickItem mChangePhoneNumDci;

    public static void actionStart(Activity activity, String phone) {
        Intent intent = new Intent(activity, SaveSettingActivity.class);
        intent.putExtra(USERNAME, phone);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_save_setting);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);

        }

        findViews();
        initView();
    }

    private void findViews() {
        mUserNameDci = (DigitalClickItem) findViewById(R.id.dci_user_name);
        mChangePhoneNumDci = (DigitalClickItem) findViewById(R.id.dci_change_phone_num);
    }

    private void initView() {
        // A missing extra gives null, which is passed to the item as it is.
        mUserNameDci.setTvRightText(getIntent().getStringExtra(USERNAME));
    }


    @Override
    public void onClick(View v) {
        // Each item opens its own screen and this one stays underneath, so Back returns here.
        switch (v.getId()) {
            case R.id.dci_change_wx_bind:
                Intent wxBindIntent = new Intent(this, ChangeWxBindActivity.class);
                startActivity(wxBindIntent);
                break;
            case R.id.dci_change_phone_num:
                Intent changePhoneIntent = new Intent(this, ChangePhoneNumActivity.class);
                startActivity(changePhoneIntent);
                break;
            case R.id.dci_reset_psw:
                Intent resetPswIntent = new Intent(this, ResetPswActivity.class);
                startActivity(resetPswIntent);
                break;
        }

    }
}
