/*
 * Reuses the registration form and its whole submit flow, replacing only the title, the
 * verification type sent with the code request, the submit request and the success toast.
 */
package com.zalmeto.zfxp.activity;

import org.json.JSONObject;

/**
 * 找回密码：手机号、验证码、新密码。成功后回到登录页
 */
public class PswFindBackActivity extends Register1Activity {

    @Override
    protected String getScreenTitle() {
        return "找回密码";
    }

    @Override
    protected String getVerifyType() {
        return "find_pwd";
    }

    @Override
    protected JSONObject newSubmitRequest(String phone, String psw, String verCode) {
        // The factory takes the verification code before the password here, unlike the parameter
        // order of this method.
        return mRequestFactory.newFindBackPswRequest(phone, verCode, psw);
    }

    @Override
    protected String getSuccessTip() {
        return "密码已重置，请登录";
    }
}
