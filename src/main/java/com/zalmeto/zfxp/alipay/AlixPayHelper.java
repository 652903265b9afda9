/*
 * Starts an Alipay payment on a background thread and reports its outcome on the Handler's thread.
 * doPay stores the activity and callback in fields, which each call overwrites; the worker thread
 * runs PayTask.pay with the order string and posts the raw result as an RQF_PAY message. The
 * Handler then parses it with PayResult, shows a toast and calls PayResponse with a boolean. The
 * Handler binds to the Looper of the thread that creates the helper, so the helper should be
 * created on the main thread.
 */
package com.zalmeto.zfxp.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.comm.Constants;
import com.solletor.common_util.ToastUtil;

public class AlixPayHelper {
    private Activity mActivity;
    private PayResponse mPayResponse;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.RQF_PAY: {
                    PayResult payResult = new PayResult((String) msg.obj);// 获取交易状态码
                    String resultStatus = payResult.getResultStatus();
                    // Only "9000" counts as success; "8000" reports false but shows the
                    // still-checking message, and any other status reports false with the failure
                    // message.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast(R.string.pay_success);
                        mPayResponse.callBack(true);
                    } else {
                        mPayResponse.callBack(false);
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast(R.string.pay_result_is_checking);
                        } else {
                            showToast(R.string.pay_fail);
                        }
                    }
                }
                break;
                case Constants.RQF_LOGIN:
                    // Shows whatever the message carries as text for 3000 ms.
                    ToastUtil.showText(mActivity, "" + msg.obj, 3000);
                    break;
                default:
                    break;
            }
        }
    };

    public void doPay(Activity activity, final String payInfo, PayResponse payResponse) {
        mPayResponse = payResponse;
        mActivity = activity;
        startPay(payInfo);
    }

    /**
     * start the pay.
     */
    private void startPay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                // pay blocks until the payment flow ends, which is why it runs off the main
                // thread.
                String result = alipay.pay(payInfo, true);
                // The result reaches the Handler's thread through a Message rather than being
                // touched here.
                Message msg = new Message();
                msg.what = Constants.RQF_PAY;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void showToast(int strResId) {
        ToastUtil.showText(mActivity, strResId, 3000);
    }

    public interface PayResponse {
        void callBack(boolean isSuc);
    }
}
