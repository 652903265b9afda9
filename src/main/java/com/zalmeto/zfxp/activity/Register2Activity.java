/*
 * Two buttons pick a shop type and open Register3Activity with the matching Constants type; apart
 * from these, onCreate only sets the title, the layout and up navigation.
 */
package com.zalmeto.zfxp.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.comm.Constants;

/**
 * 选择店铺类型：加盟店或第三方公司，然后上传资料
 */
public class Register2Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择类型");
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_register_2);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Clicks from any other view fall through the switch and do nothing. This screen does not
     * finish, so it stays behind the next one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_jms:
                Register3Activity.actionStart(this, Constants.TYPE_JMS);
                break;
            case R.id.btn_com:
                Register3Activity.actionStart(this, Constants.TYPE_COM);
                break;
        }
    }
}
