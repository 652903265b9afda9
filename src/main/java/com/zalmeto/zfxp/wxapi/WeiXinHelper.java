/*
 * Starts a WeChat payment and reports its outcome through a PayResponse callback. doPay stores the
 * callback and broadcast manager statically and registers the result receiver. It then builds a
 * PayReq from the server's JSON and sends it. When WXPayEntryActivity broadcasts the result, the
 * receiver passes the boolean on and unregisters itself. Because this state is static, a new doPay
 * replaces any earlier pending callback.
 */
package com.zalmeto.zfxp.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.WeChatPayInfoEntity;
import com.zalmeto.zfxp.util.LogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinHelper {
	
	private static LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * Set by doPay before the receiver is registered, so both the receiver and the JSON error path
	 * find it already assigned.
	 */
	private static PayResponse mPayResponse;

	public static void doPay(Context context, Result<WeChatPayInfoEntity> weChatPayInfo, PayResponse payResponse) {
		mPayResponse = payResponse;
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
		// The receiver is registered before the request is sent, so it is listening by the time
		// the result broadcast arrives.
		initBroadcast();
		sendPayReq(context, weChatPayInfo);
	}

	private static void sendPayReq(Context context, Result<WeChatPayInfoEntity> weChatPayInfo) {
		PayReq request = new PayReq();  
		
		try {
			// pay_info must be JSON holding all seven keys below; getString throws JSONException
			// for a missing key, and then no request is sent and the callback reports failure.
			JSONObject obj = new JSONObject(weChatPayInfo.getData().getPay_info());
			request.appId = obj.getString("appid");
			request.partnerId = obj.getString("partnerid");
			request.prepayId= obj.getString("prepayid");
			request.nonceStr= obj.getString("noncestr");
			request.timeStamp= obj.getString("timestamp");
			request.packageValue = obj.getString("package");
			request.sign = obj.getString("sign");
			
			IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);  
			msgApi.registerApp("YOUR_WECHAT_APP_ID");
			msgApi.sendReq(request); 
		} catch (JSONException e) {
			e.printStackTrace();
			mPayResponse.callBack(false);
		}
	}
	
	
	private static void initBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_wx_pay_result");
		// A registration left by a pay that never got its result is dropped, so one result calls back once.
		mLocalBroadcastManager.unregisterReceiver(wxPayResultReceiver);
		mLocalBroadcastManager.registerReceiver(wxPayResultReceiver, intentFilter);
	}

	/**
	 * Returns true only when the WeChat app is installed and reports API support; otherwise it
	 * logs the wx_not_install text.
	 */
	public static boolean isWXAppInstalledAndSupported(Context context, IWXAPI msgApi) {  
		boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()  
                && msgApi.isWXAppSupportAPI();  
	    if (!sIsWXAppInstalledAndSupported) {  
	        LogUtil.showLog(context.getString(R.string.wx_not_install));  
	    }  
	    return sIsWXAppInstalledAndSupported;  
	}
	
	private static BroadcastReceiver wxPayResultReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.showLog("onReceive");
			String action = intent.getAction();
			if (action.equals("action_wx_pay_result")) {
				boolean isOk = intent.getBooleanExtra("wx_pay_result_boolean", false);
				// Unregistering after the callback means a repeated broadcast cannot trigger the
				// callback a second time.
				mPayResponse.callBack(isOk);
				mLocalBroadcastManager.unregisterReceiver(wxPayResultReceiver);
			}
		}
	};
	
	
	public static interface PayResponse {
		void callBack(boolean isOk);
	}
	
}
