/*
 * Requests a verification code for a phone number and, once the server accepts it, runs a
 * one-second countdown that keeps the code button and phone field disabled until it ends.
 * doGetVerCode sends the request, and on success it stores the passed button and field, builds
 * MyTask and schedules it on a fresh Timer. MyTask's constructor disables the controls and resets
 * the counter. Timer ticks run off the main thread and only post RUNNING or FINISH to mHandler,
 * which makes every view change. onDestroy cancels a timer that is still running.
 */
package com.zalmeto.zfxp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.network.NetWorkHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BaseGetVerCodeActivity extends BaseActivity{

    /**
     * This is a format string with one integer slot for the seconds left. It is loaded in
     * onCreate, so it is null before then.
     */
    private String baseAfterResend;

    private EditText mBasePhoneNumEt;
    private Button mBaseGetVerCodeBtn;
    private final int BASE_TIME = 59;
    /**
     * Seconds left, written by the timer thread and read by the handler.
     */
    private int time = 0;
    private final int RUNNING = 1;
    private final int FINISH = 2;
    private MyTask myTask;
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseAfterResend = getString(R.string.after_resend_s);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDestroy() {
        // A countdown still running when the screen closes stops with it.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    class MyTask extends TimerTask {
        /**
         * Runs inside the success callback, so the controls are disabled before the first tick.
         */
        private MyTask() {
            setVerCodeBtnAndEditTextEnabled(false);
            time = BASE_TIME;
        }

        @Override
        public void run() {
            // Starting from 59, the first tick one second after scheduling leaves 58 and shows it.
            // Later ticks show 57 down to 1, and the 59th tick, about 59 seconds in, reaches 0 and
            // sends FINISH.
            time--;
            if (time <= 0) {
                mHandler.sendEmptyMessage(FINISH);
            } else {
                mHandler.sendEmptyMessage(RUNNING);
            }
        }
    }

    private void setVerCodeBtnAndEditTextEnabled(boolean isEnabled) {
        // The phone field may be absent, but the button is used without a check and must already
        // be set.
        if (mBasePhoneNumEt!=null){
            mBasePhoneNumEt.setEnabled(isEnabled);
        }
        mBaseGetVerCodeBtn.setEnabled(isEnabled);
        if (isEnabled){
            mBaseGetVerCodeBtn.setBackgroundResource(R.drawable.btn_comm_no_corners_selector);
        }else {
            mBaseGetVerCodeBtn.setBackgroundResource(R.drawable.btn_comm_no_corners_disable_selector);
        }
    }

    /**
     * The handler is created with the activity, so timer messages are handled on that thread,
     * where views can be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RUNNING) {
                mBaseGetVerCodeBtn.setText(String.format(baseAfterResend, time));
            } else if (msg.what == FINISH) {
                setVerCodeBtnAndEditTextEnabled(true);
                mBaseGetVerCodeBtn.setText(R.string.get_validate_code);
                // Cancelling both the task and the timer stops further ticks. Otherwise time would
                // keep falling below zero and keep sending FINISH.
                myTask.cancel();
                mTimer.cancel();
            }
        }
    };

    public void doGetVerCode(String phoneNum, String modelType ,Button verCodeBtn,EditText phoneNumEt) {
        JSONObject params = mRequestFactory.newGetVerCodeRequest(phoneNum, modelType);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result entityResult = mGsonHelper.fromJson(response,Result.class);
                if (entityResult.getErrcode()==0){
                    // The controls are captured only on success, so a rejected request changes no
                    // stored targets.
                    mBasePhoneNumEt =phoneNumEt;
                    mBaseGetVerCodeBtn = verCodeBtn;
                    myTask = new MyTask();
                    mTimer = new Timer();
                    mTimer.schedule(myTask, 1000, 1000);
                    baseShowToast(R.string.have_send);
                }else {
                    baseShowToast(entityResult.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this,params,mErrorListener,callBack,true);
    }
}
