/*
 * Handles sign-in: it reads a user id and password from two digit-input views, sends a login
 * request and branches on the code inside the returned data. Code 0 stores the user id preference
 * and a user row with the returned token, then requests the system dictionary. When that list
 * comes back non-empty, the dictionary table is replaced in one transaction and the home screen
 * opens. Codes 1 and 2 send the user to the second registration step, and any other code only
 * shows the server message. The dictionary request is only made after addUserInfo has stored the
 * token returned by login.
 */
package com.zalmeto.zfxp.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.db.SystemDictDBDao;
import com.zalmeto.zfxp.entity.ArrayResult;
import com.zalmeto.zfxp.entity.LoginEntity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.SystemDictEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.view.DigitalInputView;
import com.solletor.common_util.CommonUtil;
import com.solletor.common_util.SharePreferenceUtil;
import com.solletor.common_util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description:登陆页面Activity
 */
public class LoginActivity extends BaseActivity {
    private DigitalInputView mUserIdDiv; //用户输入div
    private DigitalInputView mPasswordDiv; //密码输入div

    /**
     * Stays null until a code-0 login assigns it, and saveSystemListToDB depends on that, so the
     * assignment must stay ahead of getSystemDict.
     */
    private SystemDictDBDao mSystemDictDBDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_login);

        mUserIdDiv = (DigitalInputView) findViewById(R.id.div_phone);
        mPasswordDiv = (DigitalInputView) findViewById(R.id.div_psw);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login: //登陆
                String userId = mUserIdDiv.getText();
                String password = mPasswordDiv.getText();
                // If either field is empty, a toast is shown and no request is sent.
                if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(password)){
                    baseShowToast(R.string.input_can_not_null);
                    return;
                }
                // The keyboard is hidden before the request, so it does not cover the toast or the
                // next screen.
                CommonUtil.hideKeyboard(this, mPasswordDiv.getEditText());
                doLogin(userId, password);
                break;
            case R.id.tv_register: //注册
                startActivity(new Intent(this, Register1Activity.class));
                break;
            case R.id.tv_forget_psw: //忘记密码
                startActivity(new Intent(this, PswFindBackActivity.class));
                break;
        }
    }

    /**
     * 描述：请求登陆
     * @param userId
     * @param password
     */
    private void doLogin(String userId, String password) {
        JSONObject object = mRequestFactory.newLoginRequest(userId, password);
        NetWorkHelper.ResponseCallBack responseCallBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String json) {
                // errcode reports whether the request itself succeeded; only when it is 0 is the
                // login code inside the data read to choose a branch.
                Result<LoginEntity> mResult = mGsonHelper.fromJsonObject(json, LoginEntity.class);
                if (mResult.getErrcode() == 0) { //成功
                    switch (mResult.getData().getCode()) {
                        case 0: //正常登录
                            // The user id is written to preferences before the user row is saved
                            // with the token, user fields and current time.
                            SharePreferenceUtil.setValue(LoginActivity.this, "share_preference_user_id", mResult.getData().getUserinfo().getUser_id());
                            //保存userInfo到数据库
                            mUserDBDao.addUserInfo(mResult.getData().getToken(),
                                    mResult.getData().getUserinfo().getAdmin_user_id(),
                                    mResult.getData().getUserinfo().getUser_name(),
                                    mResult.getData().getUserinfo().getUser_id(),
                                    mResult.getData().getUserinfo().getShop_id(),
                                    TimeUtil.getCurTime());
                            //获取系统字典数据
                            mSystemDictDBDao = SystemDictDBDao.getInstance(LoginActivity.this);
                            // Home is opened only from this request's callback, so a nonzero
                            // errcode or an empty dictionary leaves the user on the login screen.
                            getSystemDict();
                            break;
                        // Code 1 finishes this screen after opening the second registration step,
                        // so back does not return here.
                        case 1:
                            SharePreferenceUtil.setValue(LoginActivity.this, "share_preference_user_id", mResult.getData().getUserinfo().getUser_id());
                            baseShowToast(mResult.getData().getMsg());
                            startActivity(new Intent(LoginActivity.this, Register2Activity.class));
                            finish();
                            break;
                        // Code 2 opens the same step but keeps this screen, so back returns to
                        // login.
                        case 2:
                            SharePreferenceUtil.setValue(LoginActivity.this, "share_preference_user_id", mResult.getData().getUserinfo().getUser_id());
                            baseShowToast(mResult.getData().getMsg());
                            startActivity(new Intent(LoginActivity.this, Register2Activity.class));
                            break;
                        // Codes 3 and 4 behave the same as default: the server message is shown
                        // and the user stays here.
                        case 3:
                        case 4:
                            baseShowToast(mResult.getData().getMsg());
                            break;
                        default:
                            baseShowToast(mResult.getData().getMsg());
                            break;
                    }
                }else {
                    // If errcode is nonzero, the top-level error message is shown instead of the
                    // login code.
                    baseShowToast(mResult.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, object, mErrorListener, responseCallBack, true);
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
                    // The data is copied into a new list; an empty list returns without saving
                    // anything or navigating.
                    List<SystemDictEntity> systemDictEntities = new ArrayList<SystemDictEntity>(mResult.getData());
                    if (systemDictEntities.size() == 0){
                        return;
                    }
                    saveSystemListToDB(systemDictEntities);
                    // This runs even if saveSystemListToDB caught an exception, because that
                    // method logs the error and does not rethrow.
                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                    finish();
                }
            }
        };
        mNetWorkHelper.requestNetWork(LoginActivity.this, param, mErrorListener, responseCallBack, true);
    }

    /**
     * 描述：批量插入数据库
     * @param systemDictEntities
     */
    private void saveSystemListToDB(List<SystemDictEntity> systemDictEntities) {
        // deleteAll runs before beginTransaction, so a rollback of the inserts below does not
        // bring back the deleted rows.
        mSystemDictDBDao.deleteAll(); //删除所有数据
        // Each add receives this same db handle, so every insert belongs to the one transaction.
        SQLiteDatabase db = mSystemDictDBDao.getDb();
        db.beginTransaction();
        try{
            for (int i = 0; i < systemDictEntities.size(); i++) {
                String dictCode = systemDictEntities.get(i).getDict_code();
                List<SystemDictEntity.DictValueBean> dict_value = systemDictEntities.get(i).getDict_value();
                // Entries without values add no rows. For example, entry A with 3 values and entry
                // B with null values give 3 rows, all keyed by A's dict code.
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
            // This is reached only when every insert succeeds; endTransaction in finally then
            // commits, and otherwise it rolls back.
            db.setTransactionSuccessful();
            baseShowLog("系统字典数据已存入数据库");
        }catch (Exception e){
            baseShowLog(e.toString());
        }finally {
            db.endTransaction();
        }
    }
}
