/*
 * Receives WeChat SDK callbacks: handleIntent, called on creation or when the instance is reused,
 * passes a result to onResp. For a pay response the activity shows a toast and reports success as
 * a boolean in a local broadcast "action_wx_pay_result", which WeiXinHelper listens for. It then
 * closes itself, while other response types leave it open.
 */
package com.zalmeto.zfxp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.zalmeto.zfxp.R;
import com.solletor.common_util.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI mIWXAPI;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wxpay_result);
        mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent comes first, so later getIntent calls see the newest result.
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    	
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 5: pay response type
        if (baseResp.getType() == 5) {
        	String payResult = (baseResp.errCode == 0) ? getString(R.string.pay_success) : getString(R.string.pay_fail);
        	ToastUtil.showText(this, payResult, 1000);
        	
        	Intent intent = new Intent("action_wx_pay_result");
        	// Only errCode 0 counts as success; any other code is sent as false.
        	intent.putExtra("wx_pay_result_boolean", (baseResp.errCode == 0));
        	LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        	
        	finish();
        }
    }
    
}
