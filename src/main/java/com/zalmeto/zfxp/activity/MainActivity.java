/*
 * Launch screen. On create it sends address and system-dictionary requests that refresh local
 * tables, and it starts the push, update and analytics SDKs. While the screen is resumed, a timer
 * checks connectivity every second and posts each result to a main-thread handler. The first
 * connected result runs appProcess once. With no stored token, appProcess opens login; otherwise
 * it requests a new token and opens home on success or login on any error. mHasCheckBefore is
 * shared across timer runs so this routing happens only once per instance.
 */
package com.zalmeto.zfxp.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.comm.Constants;
import com.zalmeto.zfxp.db.AddressDBDao;
import com.zalmeto.zfxp.db.SystemDictDBDao;
import com.zalmeto.zfxp.entity.AddressEntity;
import com.zalmeto.zfxp.entity.ArrayResult;
import com.zalmeto.zfxp.entity.ChildrenBean;
import com.zalmeto.zfxp.entity.NewTokenEntity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.SystemDictEntity;
import com.zalmeto.zfxp.network.BaseErrorResponse;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.util.LogUtil;
import com.solletor.common_util.CommonUtil;
import com.solletor.common_util.DialogUtil;
import com.solletor.common_util.SharePreferenceUtil;
import com.solletor.common_util.TimeUtil;
import com.igexin.sdk.PushManager;
import com.qihoo.appstore.common.updatesdk.lib.UpdateHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Description:首页面
 */
public class MainActivity extends BaseActivity {
    private AddressDBDao mAddressDBDao;
    /**
     * Set on the first connected message, so a new timer started by a later onResume cannot route
     * to another screen.
     */
    private boolean mHasCheckBefore=false;
    @SuppressLint("HandlerLeak")
    private Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.HANDLE_CHECK_NET){ //网络检查消息
                switch (msg.arg1){
                    case Constants.HANDLE_ARG_NET_IS_CONNECTED:
                        //当前网络正常，进入登录流程
                        LogUtil.showLog("net check thread running");
                        if (!mHasCheckBefore){
                            mHasCheckBefore = true;
                            appProcess();
                        }
                        DialogUtil.exitDialog();
                        break;
                    // This branch is reached on every one-second tick while offline, so the
                    // confirm dialog call repeats until the network returns or the timer is
                    // cancelled.
                    case Constants.HANDLE_ARG_NET_IS_NOT_CONNECTED:
                        //没有网络连接，弹出dialog
                        DialogUtil.showConfirmDialog(MainActivity.this,
                                R.string.tis,
                                R.string.no_network_connect, R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel closes the dialog and ends the launch screen;
                                        // onPause then cancels the timer.
                                        DialogUtil.exitDialog();
                                        finish();
                                    }
                                }, R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //设置网络
                                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                                    }
                                }
                        );
                        break;
                }
            }
        }
    };
    private SystemDictDBDao mSystemDictDBDao;
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_main);

        // The address DAO must exist before getAddress, because the response callback deletes from
        // it and inserts into it.
        mAddressDBDao = AddressDBDao.getInstance(MainActivity.this);
        //每次进来都更新地址库
        String lastTime = SharePreferenceUtil.getValue(MainActivity.this, "get_address_time", "");
        getAddress(lastTime);
        // Assigned before getSystemDict, whose callback calls saveSystemListToDB through this
        // field.
        mSystemDictDBDao =SystemDictDBDao.getInstance(MainActivity.this);
        getSystemDict();
        //初始化个推
        PushManager.getInstance().initialize(this);
        //初始化360自动更新控件
        UpdateHelper.getInstance().init(getApplicationContext(), getResources().getColor(R.color.colorAccent));
        UpdateHelper.getInstance().autoUpdate(getPackageName(), false, 5000);
        //初始化友盟统计
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new Timer is created on every resume and paired with the cancel in onPause.
        startNetCheckThread();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume always runs before onPause, so mTimer is set by this point.
        mTimer.cancel();
    }

    /**
     * 描述：开启网络状况检查线程
     */
    private void startNetCheckThread() {
        // The first check runs after 1000 ms, and later checks follow every 1000 ms.
        mTimer =new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtil.showLog("net check thread is running");
                // A fresh Message is built on each run, because a message cannot be reused once it
                // has been sent.
                Message message = new Message();
                message.what = Constants.HANDLE_CHECK_NET;
                if (CommonUtil.isNetworkConnected(MainActivity.this)){
                    //当前已经联网
                    this.cancel();
                    message.arg1 = Constants.HANDLE_ARG_NET_IS_CONNECTED;
                }else {
                    //当前网络未连接
                    message.arg1 = Constants.HANDLE_ARG_NET_IS_NOT_CONNECTED;
                }
                mHandler.sendMessage(message);
            }
        }, 1000, 1000);
    }

    /**
     * 描述：判断数据数据库中是否有token，有更新token
     */
    private void appProcess() {
        // With no stored token, the token refresh is skipped and the user goes straight to login.
        if (TextUtils.isEmpty(baseGetToken())){
            openLoginActivity();
            return;
        }
        doGetNewToken();
    }

    /**
     * 描述:更新Token请求
     */
    private void doGetNewToken() {
        // The refresh request carries the current token and the last login time recorded for the
        // stored user id.
        JSONObject object = mRequestFactory.newGetNewTokenRequest(baseGetToken(), mUserDBDao.getLastLoginTime(baseGetUserId()));
        NetWorkHelper.ResponseCallBack responseCallBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String json) {
                Result<NewTokenEntity> mResult = mGsonHelper.fromJsonObject(json, NewTokenEntity.class);
                if (mResult.getErrcode() == 0) { //成功
                    // On success the new token replaces the stored one for that user before home
                    // opens; any nonzero errcode sends the user to login.
                    mUserDBDao.updateToken(baseGetUserId(), mResult.getData().getToken());
                    openHomeActivity();
                }else {
                    openLoginActivity();
                }
            }
        };
        // This replaces the shared mErrorListener, so a network failure during the refresh also
        // ends at the login screen.
        BaseErrorResponse errorListener = new BaseErrorResponse(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                openLoginActivity();
            }
        };
        mNetWorkHelper.requestNetWork(this, object, errorListener, responseCallBack, false);
    }

    /**
     * 描述：跳转到登录界面
     */
    private void openLoginActivity() {
        startActivity(new Intent(MainActivity.this, LoginActivity.class));
        // finish removes the launch screen, so back from login or home does not return to it.
        finish();
    }

    /**
     * 描述：跳转到首页
     */
    private void openHomeActivity() {
        startActivity(new Intent(MainActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * 描述：获取系统字典数据
     */
    private void getSystemDict() {
        JSONObject param = mRequestFactory.newSystemDictRequest(baseGetToken(), "");
        NetWorkHelper.ResponseCallBack responseCallBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String json) {
                ArrayResult<SystemDictEntity>  mResult = mGsonHelper.fromJsonArrayToList(json, SystemDictEntity.class);
                if (mResult.getErrcode() == 0) {
                    // Unlike the login screen, no navigation depends on this result; an empty list
                    // just leaves the table unchanged.
                    List<SystemDictEntity> systemDictEntities = new ArrayList<SystemDictEntity>();
                    systemDictEntities.addAll(mResult.getData());
                    if (systemDictEntities.size() == 0){
                        return;
                    }
                    saveSystemListToDB(systemDictEntities);
                }
            }
        };
        mNetWorkHelper.requestNetWork(MainActivity.this, param, mErrorListener, responseCallBack, false);
    }

    /**
     * 描述：批量插入数据库
     * @param systemDictEntities
     */
    private void saveSystemListToDB(List<SystemDictEntity> systemDictEntities) {
        // deleteAll runs outside the transaction, so a failed insert loop leaves the table without
        // its old rows.
        mSystemDictDBDao.deleteAll(); //删除所有数据
        SQLiteDatabase db = mSystemDictDBDao.getDb();
        db.beginTransaction();
        try{
            for (int i = 0; i < systemDictEntities.size(); i++) {
                String dictCode = systemDictEntities.get(i).getDict_code();
                List<SystemDictEntity.DictValueBean> dict_value = systemDictEntities.get(i).getDict_value();
                if (dict_value == null) {
                    continue;
                }
                for (int k = 0; k < dict_value.size(); k++) {
                    mSystemDictDBDao.add(db,
                            dictCode,
                            dict_value.get(k).getSort_order(),
                            dict_value.get(k).getDitct_value_key(),
                            dict_value.get(k).getDitct_value_name());
                }

            }
            db.setTransactionSuccessful();
            baseShowLog("系统字典数据已存入数据库");
        }catch (Exception e){
            baseShowLog(e.toString());
        }finally {
            db.endTransaction();
        }
    }

    /**
     * 描述：请求地址
     * @param lastTime
     */
    private void getAddress(String lastTime) {
        JSONObject param = mRequestFactory.newGetDistrictRequest(baseGetToken(), lastTime);
        NetWorkHelper.ResponseCallBack responseCallBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String json) {
                ArrayResult<AddressEntity>  mResult = mGsonHelper.fromJsonArrayToList(json, AddressEntity.class);
                if (mResult.getErrcode() == 0) {
                    List<AddressEntity> addressEntities = mResult.getData();
                    // A null or empty list returns before deleteAll, so the stored addresses are
                    // kept.
                    if (addressEntities == null || addressEntities.size() == 0){
                        return;
                    }
                    // The delete is not part of the insert transaction that follows in
                    // saveListToDB.
                    mAddressDBDao.deleteAll();
                    saveListToDB(addressEntities);
                }
            }
        };
        mNetWorkHelper.requestNetWork(MainActivity.this, param, mErrorListener, responseCallBack, false);
    }

    /**
     * 描述：批量插入数据库
     * @param addressEntities
     */
    private void saveListToDB(List<AddressEntity> addressEntities) {
        // Three nesting levels are flattened into rows, each stored with its parent id. For
        // example, one top entry with 2 children that have 3 children each gives 1 + 2 + 6 = 9
        // rows.
        SQLiteDatabase db = mAddressDBDao.getDb();
        db.beginTransaction();
        try{
            for (int i = 0; i < addressEntities.size(); i++) {
                mAddressDBDao.addAll(db, addressEntities.get(i).getRegion_id(), addressEntities.get(i).getRegion_name(), addressEntities.get(i).getParent_id());
                List<AddressEntity.ChildrenBeanX> children = addressEntities.get(i).getChildren();
                if (children == null) {
                    continue;
                }
                for (int j = 0; j < children.size(); j++) {
                    mAddressDBDao.addAll(db, children.get(j).getRegion_id(), children.get(j).getRegion_name(), children.get(j).getParent_id());
                    List<ChildrenBean> thirdChildren = children.get(j).getChildren();
                    if (thirdChildren == null) {
                        continue;
                    }
                    for (int k = 0; k < thirdChildren.size(); k++) {
                        mAddressDBDao.addAll(db, thirdChildren.get(k).getRegion_id(), thirdChildren.get(k).getRegion_name(), thirdChildren.get(k).getParent_id());
                    }
                }

            }
            // The fetch time is saved only after every insert succeeds. The preference write is
            // not undone if the transaction later rolls back.
            SharePreferenceUtil.setValue(MainActivity.this, "get_address_time", TimeUtil.getCurTime());
            db.setTransactionSuccessful();
            baseShowLog("地址数据已存入数据库");
        }catch (Exception e){
            // Exceptions are only logged, so the caller cannot tell the save failed, and
            // endTransaction then rolls back.
            baseShowLog(e.toString());
        }finally {
            db.endTransaction();
        }
    }
}
