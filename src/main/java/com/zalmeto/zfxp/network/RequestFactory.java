/*
 * Builds the JSON request bodies the app sends to its server API, with one public builder per
 * server operation. Each builder fills a fresh BaseRequest with a "method" name, its own fields
 * and an interface version "v" of "1", and some builders also add a "flag" of "1". addOtherParam
 * then adds the shared fields and a sign, and toJSONObject turns the result into an org.json
 * JSONObject through Gson. The class is a lazily created singleton. The first getInstance call
 * also fills the static phone id and Gson that every builder relies on. None of the builders does
 * network I/O.
 */
package com.zalmeto.zfxp.network;

import android.content.Context;

import com.zalmeto.zfxp.entity.AddWorkerEntity;
import com.zalmeto.zfxp.entity.UploadInfoEntity;
import com.solletor.common_util.CommonUtil;
import com.solletor.common_util.MD5Util;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建网络请求类
 */
public class RequestFactory {

    /**
     * Key passed with the timestamp to MD5Util.md5Signature in getSign. It stays the same for
     * every request, so every sign depends only on the timestamp.
     */
    private final String SIGN = "YOUR_API_SIGN_KEY";

    /**
     * Sent as "source" in every request by addOtherParam.
     */
    private final String SOURCE = "android";

    /**
     * Static and filled once, from CommonUtil.getLocalMacAddress on the first getInstance call. It
     * is sent as "phoneId" in every request, so later calls with another Context do not change it.
     */
    private static String mPhoneId;

    /**
     * Shared by every toJSONObject call. It is created together with the singleton, so it is set
     * before any builder can run.
     */
    private static Gson mGson;

    /**
     * Created on the first getInstance call and returned unchanged afterwards.
     */
    private static RequestFactory instance;

    /**
     * Private so that getInstance is the only way to get an instance, which guarantees the static
     * fields are filled before any builder runs.
     */
    private RequestFactory() {

    }

    /**
     * The Context is used only on the first call, to read the phone id. Later calls skip the whole
     * block and return the same instance, whatever Context they pass.
     */
    public static RequestFactory getInstance(Context context) {
        if (instance == null) {
            instance = new RequestFactory();
            mPhoneId = CommonUtil.getLocalMacAddress(context);
            mGson = new Gson();
        }
        return instance;
    }

    /**
     * Adds the fields every request shares. The timestamp is in whole seconds, because integer
     * division drops the milliseconds: for example, 12345678 ms becomes "12345". "sign" must be
     * put last, because getSign reads the timestamp already stored in br.
     */
    private BaseRequest addOtherParam(BaseRequest br) {
        br.put("timestamp", System.currentTimeMillis() / 1000 + "");
        br.put("format", "json");
        br.put("phoneId", mPhoneId);
        br.put("source", SOURCE);
        br.put("sign", getSign(br));
        return br;
    }

    // 签名只对时间戳计算
    private String getSign(BaseRequest br) {
        // A separate BaseRequest holds the timestamp alone, so the fields the builder added never
        // reach md5Signature. The returned string is lowercased so the sent sign does not depend
        // on the letter case the helper produces.
        BaseRequest sBaseRequest = new BaseRequest();
        sBaseRequest.put("", br.get("timestamp"));
        return MD5Util.md5Signature(sBaseRequest, SIGN).toLowerCase();
    }

    /**
     * Serialises br with Gson and parses the text back into an org.json JSONObject. If parsing
     * throws JSONException, the stack trace is printed and the empty JSONObject created on the
     * first line is returned, so callers get an empty object and never a null.
     */
    private JSONObject toJSONObject(BaseRequest br) {
        JSONObject jobj = new JSONObject();
        try {
            String tmp = mGson.toJson(br);
            jobj = new JSONObject(tmp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    /************************************** 用户接口 ***************************************/

    public JSONObject newGetNewTokenRequest(String oldToken, String oldLastLoginTime) {
        // Renews a session token from the old token and the time of the last login. No other state
        // is read.
        BaseRequest br = new BaseRequest();
        br.put("method", "update.token");
        br.put("token", oldToken);
        br.put("last_login_time", oldLastLoginTime);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //登录
    public JSONObject newLoginRequest(String userName, String psw) {
        // The password goes into the request exactly as given; no hashing or trimming happens in
        // this builder.
        BaseRequest br = new BaseRequest();
        br.put("method", "user.login");
        br.put("user_name", userName);
        br.put("password", psw);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //注册
    public JSONObject newRegisterRequest(String phone, String password, String verifyCode){
        // verifyCode is the code obtained through a newGetVerCodeRequest call, sent as
        // "verify_code".
        BaseRequest br = new BaseRequest();
        br.put("method", "user.register");
        br.put("mobilephone", phone);
        br.put("password", password);
        br.put("verify_code",verifyCode);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //获取验证码
    public JSONObject newGetVerCodeRequest(String phone, String verifyType){
        // verifyType is passed through unchanged as "verify_type"; this builder gives it no
        // meaning of its own.
        BaseRequest br = new BaseRequest();
        br.put("method", "sms.code.send");
        br.put("mobilephone", phone);
        br.put("verify_type",verifyType);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //找回密码
    public JSONObject newFindBackPswRequest(String mobilephone, String verifyCode, String password){
        // mobilephone + "" turns a null argument into the four-letter string "null" rather than a
        // null value, unlike the other arguments, which are put as given.
        BaseRequest br = new BaseRequest();
        br.put("method", "user.find.pwd");
        br.put("mobilephone", mobilephone + "");
        br.put("verify_code",verifyCode);
        br.put("password",password);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //修改密码
    public JSONObject newResetPswRequest(String token, String oldPsw, String confirmPsw, String imgCode){
        // confirmPsw is sent as "new_password", next to the old password and the image code.
        BaseRequest br = new BaseRequest();
        br.put("method", "user.reset.pwd");
        br.put("token", token);
        br.put("old_password",oldPsw);
        br.put("new_password",confirmPsw);
        br.put("img_code",imgCode);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    /************************************** 商家接口 ***************************************/
    //商家注册
    public JSONObject newShopRegisterRequest(UploadInfoEntity info){
        // Copies the fields of UploadInfoEntity one by one, each under the key of the same name. A
        // new entity field is not sent unless a matching put is added here. The ID card images and
        // the license are sent as whatever strings the entity holds.
        BaseRequest br = new BaseRequest();
        br.put("method","shop.register");
        br.put("user_id", info.getUser_id());
        br.put("company_name", info.getCompany_name());
        br.put("company_date", info.getCompany_date());
        br.put("service", info.getService());
        br.put("province", info.getProvince());
        br.put("city", info.getCity());
        br.put("area", info.getArea());
        br.put("address", info.getAddress());
        br.put("idcard_before", info.getIdcard_before());
        br.put("idcard_after", info.getIdcard_after());
        br.put("license", info.getLicense());
        br.put("contact_user", info.getContact_user());
        br.put("contact_phone", info.getContact_phone());
        br.put("shop_type", info.getShop_type());
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //上传文件
    public JSONObject newUploadFileRequest(String id, String img){
        // Identifies the uploader by "user_id" rather than a token. "img_rule" is always
        // "default".
        BaseRequest br = new BaseRequest();
        br.put("method","sys.image.upload");
        br.put("user_id", id);
        br.put("img_data", img);
        br.put("img_rule", "default");
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //设置商家头像
    public JSONObject newSetShopAvatarRequest(String token, String logo){
        // logo is sent as "logo_data" beside the token. Nothing is encoded here, so the caller
        // supplies the data in the form the server expects.
        BaseRequest br = new BaseRequest();
        br.put("method","shop.set.logo");
        br.put("token", token);
        br.put("logo_data", logo);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //地址库
    public JSONObject newGetDistrictRequest(String token, String lastTime) {
        // lastTime is sent as "last_time" next to the token.
        BaseRequest br = new BaseRequest();
        br.put("method", "district.all");
        br.put("token",token);
        br.put("last_time",lastTime);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //用户信息
    public JSONObject newGetUserInfoRequest(String token) {
        // Produces the same method and fields as newUserInfoRequest.
        BaseRequest br = new BaseRequest();
        br.put("method", "user.info");
        br.put("token", token);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //商家银行卡信息
    public JSONObject newGetBankInfoRequest(String token){
        // Needs only the token; the shop is taken from the session on the server side.
        BaseRequest br = new BaseRequest();
        br.put("method", "shop.bank.info");
        br.put("token", token);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //字典
    public JSONObject newSystemDictRequest(String token, String key){
        // key is sent as "dict_code", which selects the dictionary entry to read.
        BaseRequest br = new BaseRequest();
        br.put("method", "sys.dict");
        br.put("token",  token);
        br.put("dict_code", key);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //订单列表
    public JSONObject newGetOrderListRequest(String token, String orderStatus, String keywords,
                                             String startTime, String endTime, String status, int page, int count){
        // The status argument is sent as "cat_id", not as a status field. The sort is fixed to
        // "default_asc". page and count become decimal strings by concatenation, so page 3 is sent
        // as "3".
        BaseRequest br = new BaseRequest();
        br.put("method", "service.order.list");
        br.put("token", token);
        br.put("order_status",orderStatus);
        br.put("keywords",keywords);
        br.put("start_time",startTime);
        br.put("end_time",endTime);
        br.put("cat_id",status);
        br.put("sort","default_asc");
        br.put("page",page+"");
        br.put("count", count + "");
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //订单列表 发货
    public JSONObject newGetSendListRequest(String token, String orderStatus, String keywords, String startTime, String endTime, int page, int count){
        // Shop-side list that takes the same filters as newGetOrderListRequest but has no "cat_id"
        // field, and it uses the "shop.order.list" method.
        BaseRequest br = new BaseRequest();
        br.put("method", "shop.order.list");
        br.put("token", token);
        br.put("order_status",orderStatus);
        br.put("keywords",keywords);
        br.put("start_time",startTime);
        br.put("end_time",endTime);
        br.put("sort","default_asc");
        br.put("page",page+"");
        br.put("count", count + "");
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //更换手机号
    public JSONObject newChangePhoneRequest(String token, String newPhone, String verCode){
        // verCode is sent as "verify_code", and newPhone is sent as "new_mobile".
        BaseRequest br = new BaseRequest();
        br.put("method", "user.change.mobile");
        br.put("token", token);
        br.put("new_mobile",newPhone);
        br.put("verify_code",verCode);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //员工类型列表
    public JSONObject newGetWorkerTypeRequest(String token){
        // Needs only the token.
        BaseRequest br = new BaseRequest();
        br.put("method", "worker.type");
        br.put("token",token);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //商家评价列表
    public JSONObject newShopPraiseListRequest(String token, String star, String keywords, int page, int count){
        // star and keywords are passed as strings and sent unchanged. The sort is fixed to
        // "default_asc".
        BaseRequest br = new BaseRequest();
        br.put("method", "shop.evaluate.list");
        br.put("token", token);
        br.put("star",star);
        br.put("keywords",keywords);
        br.put("sort","default_asc");
        br.put("page",page+"");
        br.put("count", count + "");
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //组员对服务员
    public JSONObject newWorkerPraiseListRequest(String token, String workerId, String star, String keywords, int page, int count){
        // Same fields as newWorkerPraiseCusListRequest and differs only in the "method" name, so
        // the two lists are told apart by that name alone.
        BaseRequest br = new BaseRequest();
        br.put("method", "shop.worker.eva.list");
        br.put("token", token);
        br.put("worker_id", workerId);
        br.put("star",star);
        br.put("keywords",keywords);
        br.put("sort","default_asc");
        br.put("page",page+"");
        br.put("count", count + "");
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //服务员对客户
    public JSONObject newWorkerPraiseCusListRequest(String token, String workerId, String star, String keywords, int page, int count){
        // workerId selects which worker's evaluations are listed. The paging fields match the
        // other list builders.
        BaseRequest br = new BaseRequest();
        br.put("method", "worker.evaluate.list");
        br.put("token", token);
        br.put("worker_id", workerId);
        br.put("star",star);
        br.put("keywords",keywords);
        br.put("sort","default_asc");
        br.put("page",page+"");
        br.put("count", count + "");
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //员工列表
    public JSONObject newWorkerListRequest(String token, String model, String keywords, String showStatus, int page, int count, String startTime, String endTime, String neqModel, String status, String workType, String allWorker){
        // The arguments are not put in their declared order, which has no effect on the body.
        // model is sent as "worker_model", neqModel as "neq_worker_model" and workType as
        // "worker_type". "get_group" is always "-1" and cannot be set by the caller.
        BaseRequest br = new BaseRequest();
        br.put("method", "worker.list");
        br.put("token", token);
        br.put("worker_model",model);
        br.put("keywords",keywords);
        br.put("sort","default_asc");
        br.put("page",page+"");
        br.put("count", count + "");
        br.put("start_time",startTime);
        br.put("end_time",endTime);
        br.put("show_status",showStatus);
        br.put("get_group","-1");
        br.put("neq_worker_model",neqModel);
        br.put("status",status);
        br.put("worker_type",workType);
        br.put("all_worker", allWorker);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //更改员工状态
    public JSONObject newChangeWorkerStatusRequest(String token, String workerId, String status){
        // status is sent unchanged as "status" for the worker named by workerId.
        BaseRequest br = new BaseRequest();
        br.put("method", "worker.change.status");
        br.put("token", token);
        br.put("worker_id",workerId);
        br.put("status",status);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //员工详情
    public JSONObject newWorkerInfoRequest(String token, String workerId){
        // Needs the token and the worker id.
        BaseRequest br = new BaseRequest();
        br.put("method", "worker.info");
        br.put("token", token);
        br.put("worker_id",workerId);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //派单列表
    public JSONObject newWorkerOrderListRequest(String token, String workerId, String keywords, String startTime, String endTime, int page, int count){
        // Pages through the orders of one worker. It takes a time range, keywords and the fixed
        // "default_asc" sort.
        BaseRequest br = new BaseRequest();
        br.put("method", "worker.order.list");
        br.put("token", token);
        br.put("worker_id",workerId);
        br.put("keywords",keywords);
        br.put("sort","default_asc");
        br.put("page",page+"");
        br.put("count", count + "");
        br.put("start_time",startTime);
        br.put("end_time",endTime);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //订单详情
    public JSONObject newOrderCartListRequest(String token, String orderId){
        // Despite the method name, the body asks for "service.order.detail" for the given order
        // id.
        BaseRequest br = new BaseRequest();
        br.put("method", "service.order.detail");
        br.put("token", token);
        br.put("order_id",orderId);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //订单信息
    public JSONObject newOrderInfoRequest(String token, String orderId){
        // Same fields as newOrderCartListRequest but with the "service.order.info" method.
        BaseRequest br = new BaseRequest();
        br.put("method", "service.order.info");
        br.put("token", token);
        br.put("order_id",orderId);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //订单详情 发货
    public JSONObject newSendInfoRequest(String token, String shopOrderId){
        // The id goes under "shop_order_id", not "order_id", unlike the service order builders.
        BaseRequest br = new BaseRequest();
        br.put("method", "shop.order.detail");
        br.put("token", token);
        br.put("shop_order_id",shopOrderId);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //订单操作
    public JSONObject newOrderOperateRequest(String token, String orderId, String action, String params){
        // params is one pre-built string sent as "params", and action is sent as "action_name".
        // Any structure inside params is the caller's to encode.
        BaseRequest br = new BaseRequest();
        br.put("method", "service.order.operation");
        br.put("token", token);
        br.put("order_id",orderId);
        br.put("action_name",action);
        br.put("params",params);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //订单操作 发货
    public JSONObject newSendOperateRequest(String token, String orderId, String action, String params){
        // orderId is sent as "shop_order_id", and action is sent as "operate", not "action_name"
        // as in newOrderOperateRequest.
        BaseRequest br = new BaseRequest();
        br.put("method", "shop.order.update.status");
        br.put("token", token);
        br.put("shop_order_id",orderId);
        br.put("operate",action);
        br.put("params",params);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //订单见证
    public JSONObject newOrderProRequest(String token, String orderId){
        // Carries both "version" = "2" and "v" = "1". These are two separate keys, so changing one
        // does not change the other.
        BaseRequest br = new BaseRequest();
        br.put("method", "service.order.process");
        br.put("token", token);
        br.put("order_id",orderId);
        br.put("version","2");
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //支付见证
    public JSONObject newOrderPayProRequest(String token, String orderId){
        // Shares the fields of newOrderProRequest, including "version" = "2", and uses the
        // "service.order.pay.process" method.
        BaseRequest br = new BaseRequest();
        br.put("method", "service.order.pay.process");
        br.put("token", token);
        br.put("order_id",orderId);
        br.put("version","2");
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //订单评价
    public JSONObject newOrderPraiseRequest(String token, String orderId){
        // Needs the token and the order id.
        BaseRequest br = new BaseRequest();
        br.put("method", "service.order.evaluate");
        br.put("token", token);
        br.put("order_id",orderId);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //添加员工
    public JSONObject newAddWorkerRequest(AddWorkerEntity entity){
        // Copies the AddWorkerEntity fields into keys of the same names, starting with its token.
        // A field added to the entity is not sent until a put is added here.
        BaseRequest br = new BaseRequest();
        br.put("method","worker.add");
        br.put("token",entity.getToken());
        br.put("reg_mobile",entity.getReg_mobile());
        br.put("reg_password",entity.getReg_password());
        br.put("worker_name",entity.getWorker_name());
        br.put("worker_mobile",entity.getWorker_mobile());
        br.put("province",entity.getProvince());
        br.put("city",entity.getCity());
        br.put("area",entity.getArea());
        br.put("address",entity.getAddress());
        br.put("idcard_before",entity.getIdcard_before());
        br.put("idcard_after",entity.getIdcard_after());
        br.put("worker_pics",entity.getWorker_pics());
        br.put("worker_time",entity.getWorker_time());
        br.put("worker_model",entity.getWorker_model());
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //更新银行卡信息
    public JSONObject newSaveBankInfoRequest(String token,String realName,String realId,String bankName,String bankAccount, String phone){
        // realId is sent as "self_num", bankAccount as "bank_card" and phone as "bank_mobile".
        BaseRequest br = new BaseRequest();
        br.put("method","shop.bank.save");
        br.put("token",token);
        br.put("real_name",realName);
        br.put("self_num",realId);
        br.put("bank_name",bankName);
        br.put("bank_card",bankAccount);
        br.put("bank_mobile",phone);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //设置提现密码
    public JSONObject newSetWithDrawPswRequest(String token, String psw, String code){
        // code is sent as "verify_code" with the new withdrawal password.
        BaseRequest br = new BaseRequest();
        br.put("method","shop.set.withdraw.pwd");
        br.put("token",token);
        br.put("password",psw);
        br.put("verify_code",code);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //是否可提现
    public JSONObject newGetAllowWithDrawRequest(String token){
        // Needs only the token.
        BaseRequest br = new BaseRequest();
        br.put("method","shop.allow.withdraw");
        br.put("token",token);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //提现列表
    public JSONObject newGetWithDrawListRequest(String token, int page, int count){
        // Uses the same paging scheme as the other lists: the int page and count become strings,
        // and the sort is fixed to "default_asc".
        BaseRequest br = new BaseRequest();
        br.put("method","shop.withdraw.list");
        br.put("token",token);
        br.put("sort","default_asc");
        br.put("page",page+"");
        br.put("count",count+"");
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //收支列表
    public JSONObject newGetIncomeListRequest(String token, int page, int count){
        // Same fields as newGetWithDrawListRequest but with the "shop.income.list" method.
        BaseRequest br = new BaseRequest();
        br.put("method","shop.income.list");
        br.put("token",token);
        br.put("sort","default_asc");
        br.put("page",page+"");
        br.put("count",count+"");
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //服务员保险列表
    public JSONObject newGetWorkerSafeListRequest(String token, int page, int count){
        // Same paging fields as the withdrawal and income lists, with its own method name.
        BaseRequest br = new BaseRequest();
        br.put("method","picc.list");
        br.put("token",token);
        br.put("sort","default_asc");
        br.put("page",page+"");
        br.put("count",count+"");
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //提现
    public JSONObject newWithDrawRequest(String token, String real_id, String amount, String desc, String code){
        // amount is sent as a string exactly as given. No numeric formatting or range check
        // happens here.
        BaseRequest br = new BaseRequest();
        br.put("method","shop.withdraw");
        br.put("token",token);
        br.put("real_id",real_id);
        br.put("amount",amount);
        br.put("desc", desc);
        br.put("verify_code", code);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //商家服务分类
    public JSONObject newGetServiceCateRequest(String token, String neq_parent_id, String parent_id){
        // Filters the category tree by "parent_id" and by "neq_parent_id". Both are passed as
        // given.
        BaseRequest br = new BaseRequest();
        br.put("method","service.category");
        br.put("token",token);
        br.put("neq_parent_id",neq_parent_id);
        br.put("parent_id",parent_id);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //员工数量
    public JSONObject newGetWorkerCountRequest(String token){
        // Needs only the token.
        BaseRequest br = new BaseRequest();
        br.put("method","worker.count");
        br.put("token",token);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //订单统计
    public JSONObject newGetOrderCountRequest(String token){
        // Needs only the token.
        BaseRequest br = new BaseRequest();
        br.put("method","service.order.count");
        br.put("token",token);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //发货订单统计
    public JSONObject newGetSendOrderCountRequest(String token){
        // Same shape as newGetOrderCountRequest but with the "shop.order.status.count" method.
        BaseRequest br = new BaseRequest();
        br.put("method","shop.order.status.count");
        br.put("token",token);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //订单价钱
    public JSONObject newGetOrderPriceRequest(String token, String orderId){
        // Needs the token and the order id.
        BaseRequest br = new BaseRequest();
        br.put("method","service.order.price.items");
        br.put("token",token);
        br.put("order_id",orderId);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //系统支付信息
    public JSONObject newSystemPayInfoRequest(String token){
        // Needs only the token.
        BaseRequest br = new BaseRequest();
        br.put("method","sys.payee.info");
        br.put("token",token);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //提交线下充值
    public JSONObject newOffLineRechargeRequest(String token, String desc, String account, String money, String url){
        // The puts follow a different order than the parameters: url becomes "pay_pic", account
        // becomes "bank_account" and money becomes "amount".
        BaseRequest br = new BaseRequest();
        br.put("method","shop.recharge.offline");
        br.put("token",token);
        br.put("desc",desc);
        br.put("bank_account",account);
        br.put("pay_pic",url);
        br.put("amount",money);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //线下充值记录列表
    public JSONObject newGetOffLineRechargeRecordListRequest(String token, int page, int count){
        // Paged list of the offline recharges entered through newOffLineRechargeRequest.
        BaseRequest br = new BaseRequest();
        br.put("method","shop.mataccount.list");
        br.put("token",token);
        br.put("sort","default_asc");
        br.put("page",page +"");
        br.put("count", count + "");
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //提交在线充值
    public JSONObject newRechargeRequest(String token, String amount, String desc, String code){
        // Unlike the offline variant, this one takes a verify code and no payment picture or bank
        // account.
        BaseRequest br = new BaseRequest();
        br.put("method","shop.recharge");
        br.put("token",token);
        br.put("amount",amount);
        br.put("desc",desc);
        br.put("verify_code",code);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //绑定clientId
    public JSONObject newBindClientIdRequest(String token, String id, String type){
        // type is sent unchanged with the client id.
        BaseRequest br = new BaseRequest();
        br.put("method","sys.bind.clientid");
        br.put("token",token);
        br.put("client_id",id);
        br.put("type",type);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //微信支付
    public JSONObject doWxPayRequest(String token,String id){
        // id is sent as "pay_id".
        BaseRequest br = new BaseRequest();
        br.put("method","order.wx.app.pay");
        br.put("token",token);
        br.put("pay_id",id);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    /************************************** 普通客户接口 ***************************************/

    public JSONObject newClientValidateRequest(String token, String phone) {
        // phone is sent as "mobilephone" next to the token.
        BaseRequest br = new BaseRequest();
        br.put("method", "client.validate");
        br.put("token", token);
        br.put("mobilephone", phone);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    // 用户信息
    public JSONObject newUserInfoRequest(String token) {
        // Produces the same method and fields as newGetUserInfoRequest.
        BaseRequest br = new BaseRequest();
        br.put("method", "user.info");
        br.put("token", token);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //创建一条预约
    public JSONObject newCreateBookRequest(String token, String custom_name, String mobile, String provinceId, String provinceName, String cityId, String cityName, String areaId, String areaName, String address, String lng, String lat){
        // custom_name is sent as "client_name". Each place level is sent twice, once as an id and
        // once as a name. lng and lat are strings passed through unchanged. From here on, most
        // builders add "flag" = "1".
        BaseRequest br = new BaseRequest();
        br.put("method", "order.add.book");
        br.put("token",token);
        br.put("client_name",custom_name);
        br.put("mobilephone",mobile);
        br.put("province_id",provinceId);
        br.put("province_name",provinceName);
        br.put("city_id",cityId);
        br.put("city_name",cityName);
        br.put("area_id",areaId);
        br.put("area_name",areaName);
        br.put("address",address);
        br.put("lng",lng);
        br.put("lat",lat);
        br.put("v", "1");
        br.put("flag", "1");
        return toJSONObject(addOtherParam(br));
    }

    //菜品系列
    public JSONObject newCateInfoRequest(String token){
        // Needs only the token, plus the shared "flag".
        BaseRequest br = new BaseRequest();
        br.put("method", "category.info");
        br.put("token",token);
        br.put("v", "1");
        br.put("flag", "1");
        return toJSONObject(addOtherParam(br));
    }

    //菜品列表
    public JSONObject newGoodsListRequest(String token, String page, String count, String id, String type, String keywords){
        // page and count arrive here as strings and are put as given, unlike the list builders
        // that take ints. id becomes "zfx_cat_id" and type becomes "worker_model".
        BaseRequest br = new BaseRequest();
        br.put("method", "goods.list");
        br.put("token",token);
        br.put("page",page);
        br.put("count",count);
        br.put("zfx_cat_id",id);
        br.put("keywords",keywords);
        br.put("worker_model",type);
        br.put("sort","default_asc");
        br.put("v", "1");
        br.put("flag", "1");
        return toJSONObject(addOtherParam(br));
    }

    //自定义菜列表
    public JSONObject newCusGoodsListRequest(String token, String page, String count, String keywords){
        // Same string paging as newGoodsListRequest, without the category and model filters.
        BaseRequest br = new BaseRequest();
        br.put("method", "custom.goods.list");
        br.put("token",token);
        br.put("page",page);
        br.put("count",count);
        br.put("keywords",keywords);
        br.put("sort","default_asc");
        br.put("v", "1");
        br.put("flag", "1");
        return toJSONObject(addOtherParam(br));
    }

    //添加或编辑自定义菜品
    public JSONObject newAddOrEditCusGoodsRequest(String token, String id, String name, String desc, String deco, String price,String unit){
        // One method serves both adding and editing. The choice rests on the "custom_goods_id"
        // value sent. desc becomes "goods_memo", deco becomes "material" and price becomes
        // "base_price".
        BaseRequest br = new BaseRequest();
        br.put("method", "custom.goods.edit");
        br.put("token",token);
        br.put("custom_goods_id",id);
        br.put("goods_name",name);
        br.put("goods_memo",desc);
        br.put("material",deco);
        br.put("base_price",price);
        br.put("unit",unit);
        br.put("v", "1");
        br.put("flag", "1");
        return toJSONObject(addOtherParam(br));
    }

    //删除自定义菜品
    public JSONObject newDelGoodsRequest(String token, String id){
        // id is sent as "custom_goods_id".
        BaseRequest br = new BaseRequest();
        br.put("method", "custom.goods.del");
        br.put("token",token);
        br.put("custom_goods_id",id);
        br.put("v", "1");
        br.put("flag", "1");
        return toJSONObject(addOtherParam(br));
    }

    //删除草稿
    public JSONObject newDelOrderRequest(String token, String id){
        // id is sent as "order_id".
        BaseRequest br = new BaseRequest();
        br.put("method", "order.del.draft");
        br.put("token",token);
        br.put("order_id",id);
        br.put("v", "1");
        br.put("flag", "1");
        return toJSONObject(addOtherParam(br));
    }

    //草稿列表
    public JSONObject newOrderCgListRequest(String token, int page, int count, String keywords){
        // Takes int paging, which is turned into strings, plus keywords and the fixed
        // "default_asc" sort.
        BaseRequest br = new BaseRequest();
        br.put("method", "order.draft.list");
        br.put("token", token);
        br.put("page",page+"");
        br.put("count", count + "");
        br.put("keywords",keywords);
        br.put("sort","default_asc");
        br.put("v", "1");
        br.put("flag", "1");
        return toJSONObject(addOtherParam(br));
    }

    //获取草稿
    public JSONObject newGetCgGoodsRequest(String token, String orderId) {
        // orderId is sent as "order_id".
        BaseRequest br = new BaseRequest();
        br.put("method", "order.get.draft");
        br.put("token", token);
        br.put("order_id",orderId);
        br.put("v", "1");
        br.put("flag", "1");
        return toJSONObject(addOtherParam(br));
    }

    //优惠券列表
    public JSONObject newUserCouponsRequest(String token, String customId){
        // customId is sent as "user_id" next to the token.
        BaseRequest br = new BaseRequest();
        br.put("method", "user.coupons");
        br.put("token", token);
        br.put("user_id",customId);
        br.put("v", "1");
        br.put("flag", "1");
        return toJSONObject(addOtherParam(br));
    }

    //保存订单
    public JSONObject newSaveOrderRequest(String token, String cusSign, String orderId, String json){
        // cusSign is sent as "sign_img", so it never clashes with the request "sign" that
        // addOtherParam adds. json is put as one string under "goods_list".
        BaseRequest br = new BaseRequest();
        br.put("method", "order.save.draft");
        br.put("token", token);
        br.put("sign_img",cusSign);
        br.put("order_id",orderId);
        br.put("goods_list",json);
        br.put("v", "1");
        br.put("flag", "1");
        return toJSONObject(addOtherParam(br));
    }

    //预约信息
    public JSONObject newOrderBookInfoRequest(String token, String id){
        // id is sent as "order_id".
        BaseRequest br = new BaseRequest();
        br.put("method", "order.book.info");
        br.put("token", token);
        br.put("order_id",id);
        br.put("v", "1");
        br.put("flag", "1");
        return toJSONObject(addOtherParam(br));
    }

    //提交订单
    public JSONObject newOrderSubmitRequest(String token, String uc_id, String sign, String id, String json, String ratio){
        // The sign argument goes under "sign_img", not "sign". The "sign" key is left to
        // addOtherParam, which adds it afterwards. ratio is sent as "manager_ratio" and json as
        // "goods_list".
        BaseRequest br = new BaseRequest();
        br.put("method", "order.submit");
        br.put("token", token);
        br.put("order_id",id);
        br.put("goods_list",json);
        br.put("sign_img",sign);
        br.put("uc_id",uc_id);
        br.put("manager_ratio",ratio);
        br.put("v", "1");
        br.put("flag", "1");
        return toJSONObject(addOtherParam(br));
    }

    //上传
    public JSONObject newUploadPicRequest(String token, String base){
        // Same method and "img_rule" as the upload builder that takes a user_id, but it identifies
        // the caller by token and has no "flag".
        BaseRequest br = new BaseRequest();
        br.put("method", "sys.image.upload");
        br.put("token", token);
        br.put("img_data",base);
        br.put("img_rule","default");
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //订单价钱
    public JSONObject newOrderCountPriceRequest(String token, String uc_id, String goods, String ratio) {
        // Takes the same goods and ratio fields as newOrderSubmitRequest, plus the coupon id.
        // There is no order id or signature.
        BaseRequest br = new BaseRequest();
        br.put("method", "order.count.price");
        br.put("token", token);
        br.put("uc_id",uc_id);
        br.put("goods_list",goods);
        br.put("manager_ratio",ratio);
        br.put("v", "1");
        br.put("flag", "1");
        return toJSONObject(addOtherParam(br));
    }

    //评论点赞
    public JSONObject articleDiscussLikeRequest(String token, String articleId){
        // The articleId argument is sent as "comment_id", so it must hold the id of a comment.
        BaseRequest br = new BaseRequest();
        br.put("method", "shop.article.comment.like");
        br.put("token",token);
        br.put("comment_id",articleId);
        br.put("v", "1");
        br.put("flag", "1");
        return toJSONObject(addOtherParam(br));
    }

    //发表评论
    public JSONObject articleDiscussRequest(String token, String articleId, String comment){
        // articleId is sent as "article_id" together with the comment text.
        BaseRequest br = new BaseRequest();
        br.put("method", "shop.article.comment");
        br.put("token",token);
        br.put("article_id",articleId);
        br.put("comment",comment);
        br.put("v", "1");
        br.put("flag", "1");
        return toJSONObject(addOtherParam(br));
    }

    //评论列表
    public JSONObject getArticleDiscussListRequest(String token, String keywords, String articleId, int page, int count){
        // Filters one article's comments by keywords. The int paging is turned into strings.
        BaseRequest br = new BaseRequest();
        br.put("method", "shop.article.comment.list");
        br.put("token",token);
        br.put("sort","default_asc");
        br.put("keywords",keywords);
        br.put("article_id",articleId);
        br.put("page",page + "");
        br.put("count",count + "");
        br.put("v", "1");
        br.put("flag", "1");
        return toJSONObject(addOtherParam(br));
    }

    //文章点赞
    public JSONObject articleLikeRequest(String token, String id){
        // id is sent as "article_id".
        BaseRequest br = new BaseRequest();
        br.put("method", "shop.article.like");
        br.put("token",token);
        br.put("article_id",id);
        br.put("v", "1");
        br.put("flag", "1");
        return toJSONObject(addOtherParam(br));
    }

    //文章列表
    public JSONObject getArticleListRequest(String token, String keywords, String sortId, String type, String isTop, int page, int count){
        // sortId becomes "type_id", type becomes "cat_id" and isTop becomes "article_type". The
        // parameter names do not match the keys they fill.
        BaseRequest br = new BaseRequest();
        br.put("method", "shop.article.list");
        br.put("token",token);
        br.put("sort","default_asc");
        br.put("keywords",keywords);
        br.put("type_id",sortId);
        br.put("cat_id",type);
        br.put("article_type",isTop);
        br.put("page",page + "");
        br.put("count",count + "");
        br.put("v", "1");
        br.put("flag", "1");
        return toJSONObject(addOtherParam(br));
    }

    //轮播列表
    public JSONObject getPosterListRequest(String spaceCode, String count){
        // Carries no token, and count is a string put as given.
        BaseRequest br = new BaseRequest();
        br.put("method", "sys.poster.list");
        br.put("space_code",spaceCode);
        br.put("count",count);
        br.put("v", "1");
        br.put("flag", "1");
        return toJSONObject(addOtherParam(br));
    }

    //发表动态
    public JSONObject publishArticleRequest(String token, String content, String pics){
        // pics is one string sent as "pics"; no splitting or encoding happens here.
        BaseRequest br = new BaseRequest();
        br.put("method", "shop.article.add");
        br.put("token", token);
        br.put("content", content);
        br.put("pics", pics);
        br.put("v", "1");
        br.put("flag", "1");
        return toJSONObject(addOtherParam(br));
    }

    /************************************** 其他接口 ***************************************/

    //上传文件
    public JSONObject newUploadFileRequest(String file){
        // Uploads with no token or user id, so the server receives only the shared fields and the
        // image data.
        BaseRequest br = new BaseRequest();
        br.put("method","sys.image.upload");
        br.put("img_data", file);
        br.put("img_rule", "default");
        br.put("v", "1");
        br.put("flag", "1");
        return toJSONObject(addOtherParam(br));
    }

    //预约列表
    public JSONObject newOrderYyListRequest(String token, int page, int count, String keywords){
        // Takes int paging, turned into strings, and keywords, but no "sort" field, unlike most
        // lists here.
        BaseRequest br = new BaseRequest();
        br.put("method", "order.book.list");
        br.put("token", token);
        br.put("page",page+"");
        br.put("count", count + "");
        br.put("keywords",keywords);
        br.put("v", "1");
        br.put("flag", "1");
        return toJSONObject(addOtherParam(br));
    }

    //粉丝列表
    public JSONObject newFensListRequest(String token, String keywords, int page, int count){
        // Uses the same paging and sort fields as newMemberListRequest and differs only in the
        // method name.
        BaseRequest br = new BaseRequest();
        br.put("method", "wechat.user.list");
        br.put("token", token);
        br.put("sort","default_asc");
        br.put("page",page+"");
        br.put("count", count + "");
        br.put("keywords",keywords);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //会员列表
    public JSONObject newMemberListRequest(String token, String keywords, int page, int count){
        // Paged and keyword-filtered, with the fixed "default_asc" sort.
        BaseRequest br = new BaseRequest();
        br.put("method", "shop.user.list");
        br.put("token", token);
        br.put("sort","default_asc");
        br.put("page",page+"");
        br.put("count", count + "");
        br.put("keywords",keywords);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //获取支付参数
    public JSONObject newGetOrderPay(String token, String id, String type){
        // id is sent as "pay_id" and type as "pay_type".
        BaseRequest br = new BaseRequest();
        br.put("method", "order.pay");
        br.put("token", token);
        br.put("pay_id",id);
        br.put("pay_type",type);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //检测是否支付
    public JSONObject newOrderIsPayRequest(String token, String id){
        // Takes the same "pay_id" as newGetOrderPay and uses the "order.is.pay" method.
        BaseRequest br = new BaseRequest();
        br.put("method","order.is.pay");
        br.put("token",token);
        br.put("pay_id",id);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //获取支付参数
    public JSONObject newNewGetOrderPay(String token, String money, String id,String type){
        // Unlike newGetOrderPay, it sends the id as "order_id" and adds the amount as "money".
        BaseRequest br = new BaseRequest();
        br.put("method", "order.new.pay");
        br.put("token", token);
        br.put("money",money);
        br.put("order_id",id);
        br.put("pay_type",type);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //系统消息详情
    public JSONObject getMsgDetailRequest(String token, String msgId){
        // msgId is sent as "msg_id".
        BaseRequest br = new BaseRequest();
        br.put("method", "shop.message.detail");
        br.put("token",token);
        br.put("msg_id",msgId);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //消息列表
    public JSONObject newMsgListRequest(String token, String keywords, String msgType, int page, int count){
        // msgType is sent as "msg_type" along with keywords, the fixed sort and the int paging
        // turned into strings.
        BaseRequest br = new BaseRequest();
        br.put("method", "shop.message.list");
        br.put("token",token);
        br.put("keywords",keywords);
        br.put("sort","default_asc");
        br.put("page",page + "");
        br.put("count",count + "");
        br.put("msg_type", msgType);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //首页未读消息数
    public JSONObject newIndexMsgCountRequest(String token){
        // Needs only the token.
        BaseRequest br = new BaseRequest();
        br.put("method", "shop.msg.count");
        br.put("token",token);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //更改订单工钱
    public JSONObject newUpdateOrderMoneyRequest(String token, String id, String price, String reason){
        // price is sent as "money" next to the reason text. Both strings are put as given.
        BaseRequest br = new BaseRequest();
        br.put("method", "update.order.money");
        br.put("token",token);
        br.put("order_id",id);
        br.put("money",price);
        br.put("reason",reason);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //客户统计
    public JSONObject newGetUserCountRequest(String token){
        // Needs only the token.
        BaseRequest br = new BaseRequest();
        br.put("method","service.user.count");
        br.put("token",token);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }

    //系统设置
    public JSONObject newGetSystemSettingRequest(String token, String code){
        // code is sent as "setting_code" and selects which setting is read.
        BaseRequest br = new BaseRequest();
        br.put("method","sys.get.setting");
        br.put("token",token);
        br.put("setting_code",code);
        br.put("v", "1");
        return toJSONObject(addOtherParam(br));
    }
}
