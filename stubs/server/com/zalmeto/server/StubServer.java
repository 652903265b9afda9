/*
 * StubServer: the replacement backend for the tests and the start command (a test-side stand-in
 * for the app's server at http://api.service.example, after the contract in API.md).
 * It runs a NanoHTTPD server on 127.0.0.1 with a free port (held, not extended, because NanoHTTPD's
 * own instance start() would clash with the static start() below); start() also sets the JVM proxy
 * properties (http.proxyHost/http.proxyPort), so the app's HttpURLConnection requests to the fixed
 * URL reach it. Every POST carries a JSON body whose "method" picks the handler; the answer is the
 * envelope {"errcode","errmsg","data"} computed from the in-memory state, which is loaded from the
 * plain seed file stubs/server/seed.json (reset() reloads it). GET serves uploaded files and, for any
 * other path, a small generated PNG, so the seed's image URLs load.
 * Test hooks: state(), smsCode(mobile, verifyType), issueToken(userName).
 */
package com.zalmeto.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

public class StubServer {
    public static final String HOST = "http://api.service.example";
    /** Calls that run before login: a bad token never answers 5003 here. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("sys.bind.clientid", "sys.dict",
            "district.all", "sms.code.send", "user.login", "user.register", "user.find.pwd", "sys.image.upload",
            "shop.register", "update.token", "sys.poster.list"));
    private static final Map<String, String> LABELS = new HashMap<>();
    private static final String[] SEND_LABELS = {"未确认", "已确认", "已成交", "未成交"};
    private static StubServer sInstance;

    static {
        String[] l = {"confirm_order", "确认订单", "make_order", "制作报价", "wait_view", "指派验房师",
                "wait_worker", "指派工人", "assign_worker", "追加工人", "set_supervisor", "设置监理",
                "cancel_worker", "取消工人", "confirm_worker", "确认完工", "go_pay", "扫码收款", "other_pay", "微信支付",
                "edit_payment", "修改金额", "edit_pay_step", "设置款项", "view_quote_list", "查看报价",
                "update_money", "修改总价", "buy_picc", "购买保险", "pay_offline", "线下支付"};
        for (int i = 0; i < l.length; i += 2) LABELS.put(l[i], l[i + 1]);
    }

    private JsonObject mState;
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private final Random mRandom = new Random();
    private byte[] mPng;
    private JsonObject mUser;
    private String mOkMsg;
    private final NanoHTTPD mHttp = new NanoHTTPD("127.0.0.1", 0) {
        @Override
        public Response serve(IHTTPSession session) {
            return StubServer.this.serve(session);
        }
    };

    private static class ApiError extends RuntimeException {
        final int mCode;

        ApiError(int code, String msg) {
            super(msg);
            mCode = code;
        }
    }

    private StubServer() {
        reset();
    }

    /** Starts the server once and points the JVM's HTTP proxy at it. */
    public static synchronized StubServer start() {
        if (sInstance == null) {
            StubServer server = new StubServer();
            try {
                server.mHttp.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            sInstance = server;
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sInstance.port()));
        return sInstance;
    }

    /** The loopback port the server listens on. */
    public int port() {
        return mHttp.getListeningPort();
    }

    public static void main(String[] args) throws Exception {
        System.out.println("StubServer on 127.0.0.1:" + start().port());
        Thread.currentThread().join();
    }

    /** Reloads the state from the seed file and forgets the uploads. */
    public synchronized void reset() {
        try {
            mState = JsonParser.parseString(new String(Files.readAllBytes(seedFile().toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
        mFiles.clear();
        for (JsonObject o : all("orders")) {
            if (!o.has("order_money")) price(o, o.getAsJsonArray("goods"), s(o, "manager_ratio"), s(o, "uc_id"));
            JsonArray steps = o.getAsJsonArray("steps");
            if (steps.size() > 0 && !steps.get(0).getAsJsonObject().has("payment")) {
                List<String> parts = split(num(s(o, "order_money")), steps.size());
                for (int i = 0; i < steps.size(); i++) steps.get(i).getAsJsonObject().addProperty("payment", parts.get(i));
            }
        }
    }

    /** The live state (the seed's keys); tests may read and change it. */
    public synchronized JsonObject state() {
        return mState;
    }

    /** The last SMS code sent to a phone for a purpose (verify_type), or null. */
    public synchronized String smsCode(String mobile, String verifyType) {
        JsonElement e = mState.getAsJsonObject("sms").get(mobile + "|" + verifyType);
        return e == null ? null : e.getAsString();
    }

    /** Logs a user in without the app (a fresh token, as user.login issues). */
    public synchronized String issueToken(String userName) {
        return newToken(byId("users", "user_name", userName));
    }

    // ------------------------------------------------------------------ HTTP

    private Response serve(IHTTPSession session) {
        String path = session.getUri();
        if (path.startsWith("http://") || path.startsWith("https://")) {
            int slash = path.indexOf('/', path.indexOf("//") + 2);
            path = slash < 0 ? "/" : path.substring(slash);
        }
        if (session.getMethod() != NanoHTTPD.Method.POST) return file(path);
        JsonObject req;
        try {
            Map<String, String> files = new HashMap<>();
            session.parseBody(files);
            req = JsonParser.parseString(files.get("postData")).getAsJsonObject();
        } catch (Exception e) {
            req = obj("method", "");
        }
        String out;
        synchronized (this) {
            out = handle(req).toString();
        }
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", out);
    }

    private synchronized Response file(String path) {
        byte[] bytes;
        String type = "image/png";
        if (path.startsWith("/upload/")) {
            bytes = mFiles.get(path.substring("/upload/".length()));
            if (bytes == null) return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
            type = "image/jpeg";
        } else {
            if (mPng == null) mPng = png();
            bytes = mPng;
        }
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, type, new ByteArrayInputStream(bytes), bytes.length);
    }

    private static byte[] png() {
        try {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 48; x++) {
                for (int y = 0; y < 48; y++) img.setRGB(x, y, (x / 12 + y / 12) % 2 == 0 ? 0x3F8EDC : Color.LIGHT_GRAY.getRGB());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject handle(JsonObject req) {
        String method = s(req, "method");
        mOkMsg = "成功";
        try {
            mUser = userOf(str(req, "token"));
            if (mUser == null && !OPEN.contains(method)) throw new ApiError(5003, "登录已失效，请重新登录");
            JsonElement data = call(method, req);
            return obj("errcode", 0, "errmsg", mOkMsg, "data", data);
        } catch (RuntimeException e) {
            // The draft list reads data.isnext even on errors, so it gets an empty list there.
            JsonElement data = method.equals("order.draft.list") ? obj("list", new JsonArray(), "isnext", false) : null;
            if (e instanceof ApiError) return obj("errcode", ((ApiError) e).mCode, "errmsg", e.getMessage(), "data", data);
            return obj("errcode", 1, "errmsg", "参数错误：" + e, "data", data);
        }
    }

    // ------------------------------------------------------------------ dispatcher

    private JsonElement call(String m, JsonObject q) {
        switch (m) {
            // session, user, system
            case "update.token": {
                if (mUser == null) throw new ApiError(5004, "登录已过期，请重新登录");
                mState.getAsJsonObject("tokens").remove(s(q, "token"));
                return obj("token", newToken(mUser));
            }
            case "user.login": return login(q);
            case "user.register": {
                String mobile = s(q, "mobilephone");
                checkCode(mobile, "register", s(q, "verify_code"));
                if (userByMobile(mobile) != null) throw err("该手机号已注册");
                if (s(q, "password").isEmpty()) throw err("请输入密码");
                String id = nextId();
                arr("users").add(obj("user_id", id, "admin_user_id", "", "user_name", mobile,
                        "password", s(q, "password"), "mobile_phone", mobile, "shop_id", ""));
                return ok("注册成功", obj("user_id", id));
            }
            case "user.find.pwd": {
                String mobile = s(q, "mobilephone");
                checkCode(mobile, "find_pwd", s(q, "verify_code"));
                JsonObject u = userByMobile(mobile);
                if (u == null) throw err("该手机号未注册");
                if (s(q, "password").isEmpty()) throw err("请输入新密码");
                u.addProperty("password", s(q, "password"));
                return ok("密码已重置", new JsonObject());
            }
            case "sms.code.send": {
                if (s(q, "mobilephone").isEmpty()) throw err("请输入手机号");
                String code = String.format(Locale.US, "%06d", mRandom.nextInt(1000000));
                mState.getAsJsonObject("sms").addProperty(s(q, "mobilephone") + "|" + s(q, "verify_type"), code);
                return ok("验证码已发送", new JsonObject());
            }
            case "user.reset.pwd": {
                if (!s(mUser, "password").equals(s(q, "old_password"))) throw err("原密码错误");
                if (s(q, "new_password").isEmpty()) throw err("请输入新密码");
                mUser.addProperty("password", s(q, "new_password"));
                mState.getAsJsonObject("tokens").remove(s(q, "token"));
                return ok("密码已修改", obj("token", newToken(mUser)));
            }
            case "user.change.mobile": {
                checkCode(s(q, "new_mobile"), "change_mobile", s(q, "verify_code"));
                mUser.addProperty("mobile_phone", s(q, "new_mobile"));
                // The shop's contact phone (shown on the Mine tab) follows the bound phone.
                shop().addProperty("company_phone", s(q, "new_mobile"));
                return ok("手机号已更换", new JsonObject());
            }
            case "user.info": {
                JsonObject info = pick(shop(), "shop_type", "logo_thumb", "company_name", "company_tentactr",
                        "company_phone", "company_date", "address", "idcard_before", "idcard_after", "license");
                info.addProperty("mobile_phone", s(mUser, "mobile_phone"));
                return info;
            }
            case "sys.bind.clientid": {
                if (mUser != null && "1".equals(s(q, "type"))) {
                    mState.getAsJsonObject("client_ids").addProperty(s(mUser, "user_id"), s(q, "client_id"));
                } else if (mUser != null) {
                    mState.getAsJsonObject("client_ids").remove(s(mUser, "user_id"));
                } else if ("0".equals(s(q, "type")) && !s(q, "client_id").isEmpty()) {
                    // The logout after a 5003 comes with no valid token: unbind by the device's client id.
                    mState.getAsJsonObject("client_ids").entrySet()
                            .removeIf(e -> e.getValue().getAsString().equals(s(q, "client_id")));
                }
                return ok("ok", new JsonObject());
            }
            case "shop.register": return shopRegister(q);
            case "sys.image.upload": {
                String[] saved = store(s(q, "img_data"));
                arr("uploads").add(obj("file_name", saved[1], "user_id", s(q, "user_id")));
                return obj("img_path", saved[0], "file_name", saved[1]);
            }
            case "shop.set.logo": {
                String url = store(s(q, "logo_data"))[0];
                shop().addProperty("logo_thumb", url);
                return ok("头像已更新", obj("logo_url", url));
            }
            case "district.all": {
                Date last = time(s(q, "last_time"));
                if (last != null && !last.before(time(s(mState, "district_time")))) return new JsonArray();
                return arr("districts").deepCopy();
            }
            case "sys.dict": {
                JsonArray out = new JsonArray();
                for (JsonObject d : all("dict")) {
                    if (s(q, "dict_code").isEmpty() || s(q, "dict_code").equals(s(d, "dict_code"))) out.add(d.deepCopy());
                }
                return out;
            }
            case "sys.get.setting": {
                String v = str(mState.getAsJsonObject("settings"), s(q, "setting_code"));
                if (v == null) throw err("没有该设置");
                return new JsonPrimitive(v);
            }
            case "sys.payee.info": return mState.getAsJsonObject("payee").deepCopy();
            case "sys.poster.list": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject p : all("posters")) {
                    if (s(q, "space_code").isEmpty() || s(q, "space_code").equals(s(p, "space_code"))) rows.add(p);
                }
                return arr(rows.subList(0, Math.min(rows.size(), toInt(s(q, "count"), rows.size()))));
            }
            // messages
            case "shop.msg.count": {
                int n = 0;
                for (JsonObject msg : all("messages")) if (!"1".equals(s(msg, "is_read"))) n++;
                return obj("count", String.valueOf(n));
            }
            case "shop.message.list": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject msg : newest(all("messages"), "created_time")) {
                    if (kw(s(q, "keywords"), msg, "msg_title", "describe", "msg_content") && any(s(q, "msg_type"), s(msg, "msg_type"))) {
                        rows.add(pick(msg, "msg_id", "msg_type", "msg_title", "describe", "created_time", "file_url", "is_read"));
                    }
                }
                return page(q, rows);
            }
            case "shop.message.detail": {
                JsonObject msg = need("messages", "msg_id", s(q, "msg_id"));
                msg.addProperty("is_read", "1");
                return pick(msg, "msg_id", "msg_title", "msg_content", "describe", "file_url", "created_time");
            }
            // service orders
            case "service.order.count": {
                JsonArray out = new JsonArray();
                out.add(obj("status_code", "-1", "status_name", "全部", "count", String.valueOf(all("orders").size())));
                for (JsonObject v : objs(dict("order_status"))) {
                    int n = 0;
                    for (JsonObject o : all("orders")) if (s(o, "order_status").equals(s(v, "ditct_value_key"))) n++;
                    out.add(obj("status_code", s(v, "ditct_value_key"), "status_name", s(v, "ditct_value_name"), "count", String.valueOf(n)));
                }
                return out;
            }
            case "service.order.list": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject o : newest(all("orders"), "add_time")) {
                    if (any(s(q, "order_status"), s(o, "order_status")) && any(s(q, "cat_id"), s(o, "cat_id"))
                            && kw(s(q, "keywords"), o, "name", "mobile", "order_sn") && inDates(q, s(o, "add_time"))) {
                        JsonObject row = pick(o, "order_id", "order_sn", "order_status", "service_name", "service_price",
                                "order_money", "name", "mobile", "add_time");
                        row.addProperty("order_status_name", dictName("order_status", s(o, "order_status")));
                        rows.add(row);
                    }
                }
                return page(q, rows);
            }
            case "service.category": {
                JsonArray out = new JsonArray();
                for (JsonObject c : all("service_categories")) {
                    if (any(s(q, "parent_id"), s(c, "parent_id")) && !s(c, "parent_id").equals(s(q, "neq_parent_id"))) {
                        out.add(pick(c, "cat_id", "cat_name", "parent_id"));
                    }
                }
                return out;
            }
            case "service.order.info": {
                JsonObject o = order(q);
                JsonObject info = pick(o, "order_id", "order_sn", "order_status", "service_name", "service_type",
                        "service_price", "unit", "order_money", "add_time", "name", "mobile", "address", "client_message",
                        "client_pics", "canceltype", "cancel_time");
                info.add("actions", arr(orderActions(o)));
                return info;
            }
            case "service.order.process": return process(order(q));
            case "service.order.pay.process": return payProcess(order(q));
            case "service.order.evaluate": {
                JsonArray out = new JsonArray();
                for (JsonObject r : all("reviews")) if (s(r, "order_id").equals(s(q, "order_id"))) out.add(praiseRow(r));
                return out;
            }
            case "service.order.price.items": {
                JsonObject o = order(q);
                JsonObject out = pick(o, "order_money", "limit_pay", "total_fee", "manager_price", "return_manager_price", "discount_fee");
                out.add("goods", o.get("goods").deepCopy());
                return out;
            }
            case "service.order.detail": return byPlace(order(q).getAsJsonArray("goods"));
            case "service.order.operation": return operate(q);
            case "update.order.money": return updateMoney(q);
            case "order.new.pay":
            case "order.pay": return newPay(q, m.equals("order.pay"));
            case "order.is.pay": {
                JsonObject rec = need("payments", "pay_id", s(q, "pay_id"));
                settle(rec);
                return obj("is_pay", toInt(s(rec, "is_pay"), 0));
            }
            case "order.wx.app.pay": {
                JsonObject[] os = stepById(s(q, "pay_id"));
                JsonObject rec = payment(os[0], os[1], s(os[1], "payment"), "wxpay_app");
                // The fields have WeChat Pay's app-pay names, but here appid and partnerid are
                // fixed, prepayid is built from the local pay_id and sign is random hex, whereas
                // WeChat Pay issues the prepayid itself and checks sign against a hash over the
                // other fields.
                JsonObject info = obj("appid", "wx0000000000000000", "partnerid", "1900000000",
                        "prepayid", "wx" + s(rec, "pay_id"), "noncestr", hex(), "timestamp",
                        String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", hex().toUpperCase(Locale.US));
                return obj("pay_id", s(rec, "pay_id"), "pay_info", info.toString());
            }
            case "picc.list": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject p : newest(all("picc"), "created_time")) {
                    JsonObject row = p.deepCopy();
                    JsonObject o = byId("orders", "order_id", s(p, "order_id"));
                    row.addProperty("order_status", o == null ? "" : s(o, "order_status"));
                    rows.add(row);
                }
                return page(q, rows);
            }
            // goods, cart, drafts, bookings
            case "category.info": return arr("categories").deepCopy();
            case "goods.list": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject g : all("goods")) {
                    if (inCategory(s(g, "zfx_cat_id"), s(q, "zfx_cat_id")) && any(s(q, "worker_model"), s(g, "worker_model"))
                            && kw(s(q, "keywords"), g, "goods_name")) {
                        rows.add(g.deepCopy());
                    }
                }
                return page(q, rows);
            }
            case "custom.goods.list": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject g : all("custom_goods")) if (kw(s(q, "keywords"), g, "goods_name")) rows.add(g.deepCopy());
                rows.sort(Comparator.comparingInt(g -> toInt(s(g, "sort_order"), 0)));
                return page(q, rows);
            }
            case "custom.goods.edit": {
                if (s(q, "goods_name").isEmpty()) throw err("请输入项目名称");
                JsonObject g = s(q, "custom_goods_id").isEmpty() ? null : need("custom_goods", "custom_goods_id", s(q, "custom_goods_id"));
                if (g == null) {
                    String id = nextId();
                    g = obj("custom_goods_id", id, "sort_order", id, "status", "1", "created_time", now());
                    arr("custom_goods").add(g);
                }
                put(g, "goods_name", s(q, "goods_name"), "goods_memo", s(q, "goods_memo"), "material", s(q, "material"),
                        "bas_price", num(s(q, "base_price")), "unit", s(q, "unit"), "modified_time", now());
                return ok("保存成功", new JsonObject());
            }
            case "custom.goods.del": {
                remove("custom_goods", need("custom_goods", "custom_goods_id", s(q, "custom_goods_id")));
                return ok("已删除", new JsonObject());
            }
            case "order.count.price": {
                JsonObject p = new JsonObject();
                price(p, goodsList(q), s(q, "manager_ratio"), s(q, "uc_id"));
                return obj("order_money", num(s(p, "order_money")), "manager_price", num(s(p, "manager_price")),
                        "discount_fee", num(s(p, "discount_fee")), "total_fee", num(s(p, "total_fee")),
                        "manager_rate", s(p, "manager_ratio"), "return_manager_rate", s(p, "return_manager_rate"),
                        "return_manager_price", s(p, "return_manager_price"));
            }
            case "order.submit": return submit(q);
            case "order.save.draft": {
                JsonObject o = order(q);
                if (!isBooking(o)) throw err("该订单已报价");
                o.add("draft", goodsList(q));
                return ok("已保存", new JsonObject());
            }
            case "order.draft.list": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject o : newest(all("orders"), "add_time")) {
                    if (o.has("draft") && !o.get("draft").isJsonNull() && kw(s(q, "keywords"), o, "name", "mobile", "order_sn")) {
                        JsonObject row = pick(o, "order_id", "order_sn", "name", "mobile", "service_name", "add_time");
                        row.addProperty("goods_count", String.valueOf(o.getAsJsonArray("draft").size()));
                        rows.add(row);
                    }
                }
                return page(q, rows);
            }
            case "order.get.draft": {
                JsonObject o = order(q);
                if (!o.has("draft") || o.get("draft").isJsonNull()) throw err("草稿不存在");
                return byPlace(o.getAsJsonArray("draft"));
            }
            case "order.del.draft": {
                order(q).remove("draft");
                return ok("已删除", new JsonObject());
            }
            case "order.book.list": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject o : newest(all("orders"), "add_time")) {
                    if (isBooking(o) && kw(s(q, "keywords"), o, "name", "mobile", "order_sn")) {
                        rows.add(pick(o, "order_id", "order_sn", "service_name", "service_type", "name", "mobile", "add_time"));
                    }
                }
                return page(q, rows);
            }
            case "order.book.info": {
                JsonObject o = order(q);
                if (!isBooking(o)) throw err("该预约已报价");
                return pick(o, "order_id", "name", "order_sn", "user_id", "uc_id", "mobile", "address");
            }
            case "user.coupons": {
                JsonArray out = new JsonArray();
                for (JsonObject c : all("coupons")) {
                    if (s(c, "user_id").equals(s(q, "user_id")) && "0".equals(s(c, "status"))) out.add(c.deepCopy());
                }
                return out;
            }
            case "order.add.book": return addBook(q);
            case "client.validate": {
                String mobile = s(q, "mobilephone");
                JsonObject member = byId("members", "mobile_phone", mobile);
                return obj("is_register", member == null ? "0" : "1", "user_id", member == null ? "" : s(member, "user_id"),
                        "name", member == null ? "" : s(member, "nick_name"));
            }
            // dispatch
            case "shop.order.status.count": {
                JsonArray out = new JsonArray();
                for (int i = 0; i < 4; i++) {
                    int n = 0;
                    for (JsonObject o : all("shop_orders")) if (s(o, "order_status").equals(String.valueOf(i))) n++;
                    out.add(obj("order_status", String.valueOf(i), "count", String.valueOf(n)));
                }
                return out;
            }
            case "shop.order.list": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject o : newest(all("shop_orders"), "add_time")) {
                    if (any(s(q, "order_status"), s(o, "order_status")) && inDates(q, s(o, "add_time"))
                            && kw(s(q, "keywords"), o, "client_name", "client_mobile", "shop_order_sn", "service_name")) {
                        rows.add(sendRow(o));
                    }
                }
                return page(q, rows);
            }
            case "shop.order.detail": return sendRow(need("shop_orders", "shop_order_id", s(q, "shop_order_id")));
            case "shop.order.update.status": {
                JsonObject o = need("shop_orders", "shop_order_id", s(q, "shop_order_id"));
                String from = s(o, "order_status"), op = s(q, "operate");
                String to = "to_confirm".equals(op) && "0".equals(from) ? "1"
                        : "to_finish".equals(op) && "1".equals(from) ? "2"
                        : "no_finish".equals(op) && "1".equals(from) ? "3" : null;
                if (to == null) throw err("当前状态不能执行该操作");
                o.addProperty("order_status", to);
                if ("3".equals(to)) o.addProperty("reason", s(q, "params").isEmpty() ? "" : s(JsonParser.parseString(s(q, "params")).getAsJsonObject(), "reason"));
                return ok("操作成功", new JsonObject());
            }
            // workers
            case "worker.count": {
                JsonArray out = new JsonArray();
                for (JsonObject v : objs(dict("worker_model"))) {
                    int n = 0;
                    for (JsonObject w : all("workers")) if (s(w, "worker_model").equals(s(v, "ditct_value_key"))) n++;
                    out.add(obj("worker_model", s(v, "ditct_value_key"), "worker_name", s(v, "ditct_value_name"), "count", String.valueOf(n)));
                }
                return out;
            }
            case "worker.list": return workerList(q);
            case "worker.type": return mState.getAsJsonObject("worker_types").deepCopy();
            case "worker.change.status": {
                JsonObject w = need("workers", "worker_id", s(q, "worker_id"));
                if (!"1".equals(s(q, "status")) && !"2".equals(s(q, "status"))) throw err("状态错误");
                w.addProperty("status", s(q, "status"));
                return ok("操作成功", new JsonObject());
            }
            case "worker.info": {
                JsonObject w = need("workers", "worker_id", s(q, "worker_id"));
                JsonObject info = w.deepCopy();
                info.remove("reg_password");
                put(info, "worker_model_name", dictName("worker_model", s(w, "worker_model")),
                        "worker_time", dictName("worker_time", s(w, "worker_time")), "service_point", point(w),
                        "worker_avatar", s(w, "user_picture"), "worker_service", s(w, "worker_type"));
                return info;
            }
            case "worker.order.list": return workerOrders(q);
            case "worker.add": return addWorker(q);
            // evaluations
            case "shop.evaluate.list": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject r : newest(all("reviews"), "add_time")) {
                    if (any(s(q, "star"), s(r, "star")) && kw(s(q, "keywords"), r, "realname", "content", "order_sn", "service_name")) {
                        rows.add(praiseRow(r));
                    }
                }
                JsonObject out = page(q, rows);
                out.add("evaluate", summary(all("reviews")));
                return out;
            }
            case "shop.worker.eva.list": return workerEvaluations(q);
            case "worker.evaluate.list": {
                List<JsonObject> mine = new ArrayList<>(), rows = new ArrayList<>();
                for (JsonObject r : newest(all("reviews"), "add_time")) {
                    if (!s(r, "worker_id").equals(s(q, "worker_id"))) continue;
                    mine.add(r);
                    if (any(s(q, "star"), s(r, "star")) && kw(s(q, "keywords"), r, "realname", "content")) rows.add(praiseRow(r));
                }
                JsonObject out = page(q, rows);
                out.add("evaluate", summary(mine));
                return out;
            }
            // fans, members
            case "service.user.count":
                return obj("wechat_count", String.valueOf(arr("fans").size()), "user_count", String.valueOf(arr("members").size()));
            case "wechat.user.list": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject f : newest(all("fans"), "subscribe_time")) if (kw(s(q, "keywords"), f, "nickname", "mobile_phone")) rows.add(f.deepCopy());
                return page(q, rows);
            }
            case "shop.user.list": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject u : newest(all("members"), "reg_time")) if (kw(s(q, "keywords"), u, "nick_name", "mobile_phone")) rows.add(u.deepCopy());
                return page(q, rows);
            }
            // money
            case "shop.allow.withdraw": return pick(mState.getAsJsonObject("money"), "amount", "mat_amount");
            case "shop.bank.info": return mState.has("bank") ? mState.getAsJsonObject("bank").deepCopy() : JsonNull.INSTANCE;
            case "shop.bank.save": {
                for (String k : new String[]{"real_name", "self_num", "bank_name", "bank_card", "bank_mobile"}) {
                    if (s(q, k).isEmpty()) throw err("请填写完整的资金账户信息");
                }
                JsonObject bank = mState.has("bank") ? mState.getAsJsonObject("bank") : obj("real_id", nextId());
                mState.add("bank", bank);
                put(bank, "real_name", s(q, "real_name"), "self_num", s(q, "self_num"), "bank_name", s(q, "bank_name"),
                        "bank_card", s(q, "bank_card"), "bank_mobile", s(q, "bank_mobile"), "review_status", "2",
                        "review_status_name", "审核中");
                return ok("资金账户已提交，请等待审核", new JsonObject());
            }
            case "shop.income.list": return page(q, copies(newest(all("incomes"), "add_time")));
            case "shop.withdraw": return withdraw(q);
            case "shop.withdraw.list": return page(q, copies(newest(all("withdrawals"), "add_time")));
            case "shop.set.withdraw.pwd": {
                checkCode(s(mUser, "mobile_phone"), "withdraw", s(q, "verify_code"));
                if (s(q, "password").isEmpty()) throw err("请输入提现密码");
                mState.getAsJsonObject("money").addProperty("withdraw_pwd", s(q, "password"));
                return ok("提现密码已设置", new JsonObject());
            }
            case "shop.mataccount.list": return page(q, copies(newest(all("mataccount"), "add_time")));
            case "shop.recharge.offline": {
                double amount = amount(q);
                arr("mataccount").add(obj("log_id", nextId(), "amount", fmt(amount), "log_type", "2", "add_time", now(),
                        "process_status_name", "审核中", "seller_note", s(q, "desc"), "admin_note", "", "pay_time", "",
                        "is_paid", "0", "income_ids", "", "admin_id", "0", "bank_account", s(q, "bank_account"),
                        "bank_amount", fmt(amount), "pay_pic", url(s(q, "pay_pic")), "shop_id", s(mUser, "shop_id")));
                return ok("信息已提交", new JsonObject());
            }
            case "shop.recharge": {
                String code = s(q, "verify_code");
                checkCode(s(mUser, "mobile_phone"), code.equals(smsCode(s(mUser, "mobile_phone"), "recharge")) ? "recharge" : "withdraw", code);
                double amount = amount(q);
                JsonObject money = mState.getAsJsonObject("money");
                if (amount > num(s(money, "amount"))) throw err("充值金额超过账户余额");
                put(money, "amount", fmt(num(s(money, "amount")) - amount), "mat_amount", fmt(num(s(money, "mat_amount")) + amount));
                arr("mataccount").add(obj("log_id", nextId(), "amount", fmt(amount), "log_type", "1", "add_time", now(),
                        "process_status_name", "已完成", "seller_note", s(q, "desc"), "admin_note", "", "pay_time", now(),
                        "is_paid", "1", "income_ids", "", "admin_id", "0", "bank_account", "", "bank_amount", "",
                        "shop_id", s(mUser, "shop_id")));
                return ok("充值成功", new JsonObject());
            }
            // community
            case "shop.article.list": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject a : all("articles")) {
                    if (any(s(q, "type_id"), s(a, "type_id")) && any(s(q, "cat_id"), s(a, "cat_id"))
                            && any(s(q, "article_type"), s(a, "article_type")) && kw(s(q, "keywords"), a, "content", "shop_name")) {
                        rows.add(likeRow(a));
                    }
                }
                return page(q, rows);
            }
            case "shop.article.like": return like(need("articles", "id", s(q, "article_id")));
            case "shop.article.comment.like": return like(need("comments", "id", s(q, "comment_id")));
            case "shop.article.comment.list": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : all("comments")) {
                    if (s(c, "article_id").equals(s(q, "article_id")) && kw(s(q, "keywords"), c, "comment")) rows.add(likeRow(c));
                }
                return page(q, newest(rows, "created_time"));
            }
            case "shop.article.comment": {
                JsonObject a = need("articles", "id", s(q, "article_id"));
                if (s(q, "comment").trim().isEmpty()) throw err("请输入评论内容");
                arr("comments").add(poster(obj("id", nextId(), "article_id", s(a, "id"), "comment", s(q, "comment"))));
                a.addProperty("comments", String.valueOf(toInt(s(a, "comments"), 0) + 1));
                return ok("评论成功", new JsonObject());
            }
            case "shop.article.add": {
                JsonArray pics = new JsonArray();
                for (String p : list(s(q, "pics"))) pics.add(url(p));
                if (s(q, "content").trim().isEmpty() && pics.size() == 0) throw err("请输入内容");
                JsonObject a = poster(obj("id", nextId(), "type_id", "4", "cat_id", "1", "article_type", "1",
                        "content", s(q, "content"), "pics", pics, "comments", "0"));
                arr("articles").asList().add(0, a);
                return ok("发布成功", obj("id", s(a, "id")));
            }
            default:
                throw err("未知的接口：" + m);
        }
    }

    // ------------------------------------------------------------------ users, shops

    private JsonObject login(JsonObject q) {
        JsonObject u = byId("users", "user_name", s(q, "user_name"));
        if (u == null) u = userByMobile(s(q, "user_name"));
        if (u == null || !s(u, "password").equals(s(q, "password"))) throw err("用户名或密码错误");
        JsonObject shop = byId("shops", "shop_id", s(u, "shop_id"));
        String status = shop == null ? "" : s(shop, "status");
        int code = shop == null ? 1 : "1".equals(status) ? 0 : "2".equals(status) ? 2 : "0".equals(status) ? 3 : 4;
        String[] msgs = {"登录成功", "请先完善门店资料", "门店资料审核未通过，请重新提交", "门店资料审核中，请耐心等待", "账号已冻结，请联系平台"};
        return obj("code", code, "msg", msgs[code], "token", code == 0 ? newToken(u) : "",
                "userinfo", pick(u, "user_id", "admin_user_id", "user_name", "shop_id"));
    }

    private JsonObject shopRegister(JsonObject q) {
        JsonObject u = byId("users", "user_id", s(q, "user_id"));
        if (u == null) throw err("用户不存在");
        if (s(q, "company_name").isEmpty()) throw err("请输入公司名称");
        JsonObject shop = byId("shops", "shop_id", s(u, "shop_id"));
        if (shop == null) {
            shop = obj("shop_id", nextId(), "user_id", s(u, "user_id"), "logo_thumb", HOST + "/img/shop_logo.png", "company_date", "");
            arr("shops").add(shop);
            u.addProperty("shop_id", s(shop, "shop_id"));
        }
        put(shop, "status", "0", "shop_type", s(q, "shop_type"), "company_name", s(q, "company_name"),
                "company_tentactr", s(q, "contact_user"), "company_phone", s(q, "contact_phone"),
                "province", s(q, "province"), "city", s(q, "city"), "area", s(q, "area"),
                "address", regionName(s(q, "province")) + regionName(s(q, "city")) + regionName(s(q, "area")) + s(q, "address"),
                "idcard_before", url(s(q, "idcard_before")), "idcard_after", url(s(q, "idcard_after")), "license", url(s(q, "license")));
        if (q.has("company_date")) shop.addProperty("company_date", s(q, "company_date"));
        return ok("资料已提交，请等待审核", obj("shop_id", s(shop, "shop_id")));
    }

    private JsonObject shop() {
        JsonObject shop = byId("shops", "shop_id", s(mUser, "shop_id"));
        if (shop == null) throw err("门店不存在");
        return shop;
    }

    private JsonObject userOf(String token) {
        String id = token == null ? null : str(mState.getAsJsonObject("tokens"), token);
        return id == null ? null : byId("users", "user_id", id);
    }

    private JsonObject userByMobile(String mobile) {
        for (JsonObject u : all("users")) {
            if (s(u, "mobile_phone").equals(mobile) || s(u, "user_name").equals(mobile)) return u;
        }
        return null;
    }

    private String newToken(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mState.getAsJsonObject("tokens").addProperty(token, s(u, "user_id"));
        return token;
    }

    private void checkCode(String mobile, String type, String code) {
        JsonObject sms = mState.getAsJsonObject("sms");
        String key = mobile + "|" + type;
        if (code.isEmpty() || !code.equals(str(sms, key))) throw err("验证码错误");
        sms.remove(key);
    }

    private String[] store(String base64) {
        if (base64.isEmpty()) throw err("请选择图片");
        byte[] bytes = Base64.getMimeDecoder().decode(base64);
        String name = "img" + nextId() + Integer.toHexString(mRandom.nextInt(0xFFFF)) + ".jpg";
        mFiles.put(name, bytes);
        return new String[]{HOST + "/upload/" + name, name};
    }

    /** An uploaded file name (or URL) as the URL the server serves it at. */
    private static String url(String name) {
        return name.isEmpty() || name.startsWith("http") ? name : HOST + "/upload/" + name;
    }

    private String regionName(String id) {
        for (JsonObject p : all("districts")) {
            if (s(p, "region_id").equals(id)) return s(p, "region_name");
            for (JsonObject c : objs(p.getAsJsonArray("children"))) {
                if (s(c, "region_id").equals(id)) return s(c, "region_name");
                for (JsonObject a : objs(c.getAsJsonArray("children"))) if (s(a, "region_id").equals(id)) return s(a, "region_name");
            }
        }
        return "";
    }

    // ------------------------------------------------------------------ service orders

    private JsonObject order(JsonObject q) {
        return need("orders", "order_id", s(q, "order_id"));
    }

    private static boolean isBooking(JsonObject o) {
        return Arrays.asList("0", "10", "20").contains(s(o, "order_status"));
    }

    private JsonObject action(String code, JsonObject o, Object... extra) {
        JsonObject p = obj("order_id", s(o, "order_id"), "order_sn", s(o, "order_sn"), "user_id", s(o, "user_id"),
                "shop_id", s(mUser, "shop_id"), "money", s(o, "order_money"), "title", LABELS.get(code));
        put(p, extra);
        return obj("action_code", code, "action_name", LABELS.get(code), "params", p);
    }

    /** The order's workflow buttons (API.md §9): they move it on through service.order.operation. */
    private List<JsonObject> orderActions(JsonObject o) {
        List<JsonObject> out = new ArrayList<>();
        String st = s(o, "order_status");
        boolean picc = byId("picc", "order_id", s(o, "order_id")) != null;
        if (st.equals("0")) out.add(action("confirm_order", o));
        if (st.equals("10")) out.add(action("wait_view", o));
        if (st.equals("10") || st.equals("20")) out.add(action("make_order", o));
        if (st.equals("50")) out.add(action("wait_worker", o));
        if (Arrays.asList("100", "110", "120").contains(st)) out.add(action("assign_worker", o));
        if (st.equals("50") || st.equals("100")) out.add(action("set_supervisor", o));
        if ((st.equals("50") || st.equals("100")) && !picc) out.add(action("buy_picc", o));
        return out;
    }

    private JsonArray process(JsonObject o) {
        List<JsonObject> rows = new ArrayList<>();
        rows.add(obj("time", s(o, "add_time"), "tips", strings("客户提交了订单\\n服务：" + s(o, "service_name")),
                "actions", new JsonArray(), "worker", null, "worker_pics", new JsonArray()));
        boolean working = Arrays.asList("50", "100", "110", "120").contains(s(o, "order_status"));
        for (JsonObject log : objs(o.getAsJsonArray("logs"))) {
            JsonObject row = obj("time", s(log, "time"), "tips", log.has("caption") ? strings(s(log, "tip"), s(log, "caption")) : strings(s(log, "tip")),
                    "actions", new JsonArray(), "worker", null, "worker_pics", new JsonArray());
            JsonObject a = log.has("owd_id") ? assignment(o, s(log, "owd_id")) : null;
            JsonObject w = a == null ? null : byId("workers", "worker_id", s(a, "worker_id"));
            if (w != null) {
                row.add("worker", obj("worker_name", s(w, "worker_name"), "worker_model", dictName("worker_model", s(w, "worker_model")),
                        "worker_mobile", s(w, "worker_mobile"), "task_name", s(a, "task_name"), "start_time", s(a, "start_time"),
                        "end_time", s(a, "end_time")));
                row.add("worker_pics", a.get("pics").deepCopy());
                if (working && "worker".equals(s(a, "role")) && "0".equals(s(a, "status"))) {
                    row.add("actions", arr(Arrays.asList(action("cancel_worker", o, "worker_id", s(w, "worker_id")),
                            action("confirm_worker", o, "worker_id", s(w, "worker_id"), "owd_id", s(a, "owd_id")))));
                }
            }
            rows.add(row);
        }
        JsonObject top = rows.get(rows.size() - 1);
        for (JsonObject a : orderActions(o)) top.getAsJsonArray("actions").add(a);
        JsonArray out = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) out.add(rows.get(i));
        return out;
    }

    private JsonArray payProcess(JsonObject o) {
        JsonArray steps = o.getAsJsonArray("steps");
        JsonArray priceSet = new JsonArray();
        boolean anyPaid = false;
        for (JsonObject step : objs(steps)) {
            priceSet.add(obj("tilte", s(step, "title"), "payment", "\uFFE5" + s(step, "payment"), "pay_time", s(step, "pay_time")));
            anyPaid |= "1".equals(s(step, "is_pay"));
        }
        List<JsonObject> topActions = new ArrayList<>();
        if ("50".equals(s(o, "order_status")) && !anyPaid) {
            topActions.add(action("edit_pay_step", o));
            topActions.add(action("update_money", o));
        }
        if (steps.size() > 0) topActions.add(action("view_quote_list", o));
        JsonArray out = new JsonArray();
        out.add(obj("time", s(o, "add_time"), "tips", strings("订单总额：\uFFE5" + s(o, "order_money") + "\\n共" + steps.size()
                + "期，首期不少于\uFFE5" + s(o, "limit_pay")), "actions", arr(topActions),
                "data", obj("order_money", s(o, "order_money"), "price_set", priceSet)));
        JsonObject current = Arrays.asList("50", "110", "120").contains(s(o, "order_status")) ? firstUnpaid(o) : null;
        int i = 0;
        for (JsonObject step : objs(steps)) {
            boolean paid = "1".equals(s(step, "is_pay"));
            List<JsonObject> actions = new ArrayList<>();
            if (step == current) {
                for (String code : new String[]{"go_pay", "other_pay", "edit_payment", "pay_offline"}) {
                    actions.add(action(code, o, "pay_id", s(step, "pay_id"), "money", s(step, "payment"),
                            "title", code.equals("edit_payment") ? "修改" + s(step, "title") + "金额" : s(step, "title")));
                }
            }
            out.add(obj("time", s(step, "pay_time"), "tips", strings("第" + (++i) + "期 " + s(step, "title") + "：\uFFE5"
                    + s(step, "payment") + (paid ? "（已支付）" : "（待支付）")), "actions", arr(actions), "data", null));
        }
        return out;
    }

    private JsonObject operate(JsonObject q) {
        JsonObject o = order(q);
        String st = s(o, "order_status"), act = s(q, "action_name");
        JsonObject p = s(q, "params").isEmpty() ? new JsonObject() : JsonParser.parseString(s(q, "params")).getAsJsonObject();
        boolean working = Arrays.asList("50", "100", "110", "120").contains(st);
        switch (act) {
            case "confirm_order":
                if (!st.equals("0")) throw err("订单已确认");
                o.addProperty("order_status", "10");
                log(o, "门店已确认订单", null);
                break;
            case "cancel_order":
                if (st.equals("130") || st.equals("140")) throw err("该订单不能取消");
                put(o, "order_status", "140", "canceltype", s(p, "reason"), "cancel_time", now());
                for (JsonObject a : objs(o.getAsJsonArray("workers"))) if ("0".equals(s(a, "status"))) a.addProperty("status", "2");
                log(o, "订单已取消：" + s(p, "reason"), null);
                break;
            case "add_view_worker": {
                if (!isBooking(o)) throw err("当前状态不能指派验房师");
                JsonObject w = activeWorker(p);
                assign(o, w, "view", "上门验房", "", "", "已指派验房师 " + s(w, "worker_name"));
                if (st.equals("10")) o.addProperty("order_status", "20");
                break;
            }
            case "set_supervisor": {
                JsonObject w = activeWorker(p);
                for (JsonObject a : objs(o.getAsJsonArray("workers"))) {
                    if ("supervisor".equals(s(a, "role")) && "0".equals(s(a, "status"))) a.addProperty("status", "2");
                }
                assign(o, w, "supervisor", "监理", "", "", "已设置监理 " + s(w, "worker_name"));
                break;
            }
            case "add_worker": {
                if (!working) throw err("当前状态不能派工");
                JsonObject w = activeWorker(p);
                assign(o, w, "worker", s(p, "task_name"), s(p, "start_time"), s(p, "end_time"),
                        "已指派工人 " + s(w, "worker_name") + "\\n任务：" + s(p, "task_name"));
                break;
            }
            case "cancel_worker": {
                JsonObject a = null;
                for (JsonObject x : objs(o.getAsJsonArray("workers"))) {
                    if ("worker".equals(s(x, "role")) && "0".equals(s(x, "status")) && s(x, "worker_id").equals(s(p, "worker_id"))) a = x;
                }
                if (a == null) throw err("该工人未在此订单中");
                a.addProperty("status", "2");
                log(o, "已取消工人 " + s(need("workers", "worker_id", s(a, "worker_id")), "worker_name"), null);
                break;
            }
            case "confirm_worker": {
                JsonObject a = assignment(o, s(p, "owd_id"));
                if (a == null || !"0".equals(s(a, "status"))) throw err("该派工不存在或已处理");
                a.addProperty("status", "1");
                JsonObject w = need("workers", "worker_id", s(a, "worker_id"));
                w.addProperty("service_num", String.valueOf(toInt(s(w, "service_num"), 0) + 1));
                log(o, "工人 " + s(w, "worker_name") + " 已完工", null);
                boolean busy = false;
                for (JsonObject x : objs(o.getAsJsonArray("workers"))) busy |= "worker".equals(s(x, "role")) && "0".equals(s(x, "status"));
                if (st.equals("100") && !busy) nextStage(o);
                break;
            }
            case "set_pay_step": {
                for (JsonObject step : objs(o.getAsJsonArray("steps"))) if ("1".equals(s(step, "is_pay"))) throw err("已有款项支付，不能修改");
                if (!st.equals("50")) throw err("当前状态不能设置款项");
                JsonObject payments = p.getAsJsonObject("payments");
                List<String> parts = new ArrayList<>();
                for (int i = 0; i < 3 && payments.has(String.valueOf(i)); i++) parts.add(fmt(num(s(payments, String.valueOf(i)))));
                if (parts.isEmpty()) throw err("请输入款项金额");
                if (num(parts.get(0)) < num(s(o, "limit_pay"))) throw err("第一期金额不能少于" + s(o, "limit_pay"));
                makeSteps(o, parts);
                log(o, "款项已设置为" + parts.size() + "期", null);
                break;
            }
            case "edit_payment": {
                JsonObject step = stepById(s(p, "pay_id"))[1];
                if ("1".equals(s(step, "is_pay"))) throw err("该款项已支付");
                if (num(s(p, "new_money")) <= 0) throw err("请输入正确的金额");
                step.addProperty("payment", fmt(num(s(p, "new_money"))));
                log(o, "修改" + s(step, "title") + "金额为\uFFE5" + s(step, "payment") + "，原因：" + s(p, "reason"), null);
                break;
            }
            case "buy_picc": {
                if (byId("picc", "order_id", s(o, "order_id")) != null) throw err("该订单已购买保险");
                JsonObject picc = obj("picc_id", nextId(), "order_id", s(o, "order_id"), "status", "0", "created_time", now());
                picc.addProperty("picc_number", "PICC" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + s(picc, "picc_id"));
                for (String k : new String[]{"order_sn", "real_name", "mobile", "address", "order_money", "start_date", "end_date"}) {
                    picc.addProperty(k, s(p, k));
                }
                arr("picc").add(picc);
                log(o, "已提交工人保险，保单号" + s(picc, "picc_number"), null);
                break;
            }
            default:
                throw err("不支持的操作：" + act);
        }
        return ok("操作成功", new JsonObject());
    }

    private JsonObject activeWorker(JsonObject p) {
        JsonObject w = need("workers", "worker_id", s(p, "worker_id"));
        if (!"1".equals(s(w, "status"))) throw err("该工人已冻结");
        return w;
    }

    private void assign(JsonObject o, JsonObject w, String role, String task, String start, String end, String tip) {
        String owd = nextId();
        o.getAsJsonArray("workers").add(obj("owd_id", owd, "worker_id", s(w, "worker_id"), "role", role, "task_name", task,
                "start_time", start, "end_time", end, "status", "0", "pics", new JsonArray(), "work_logs", new JsonArray()));
        log(o, tip, owd);
    }

    private static JsonObject assignment(JsonObject o, String owd) {
        for (JsonObject a : objs(o.getAsJsonArray("workers"))) if (s(a, "owd_id").equals(owd)) return a;
        return null;
    }

    private void log(JsonObject o, String tip, String owd) {
        JsonObject log = obj("time", now(), "tip", tip);
        if (owd != null) log.addProperty("owd_id", owd);
        o.getAsJsonArray("logs").add(log);
    }

    private static JsonObject firstUnpaid(JsonObject o) {
        for (JsonObject step : objs(o.getAsJsonArray("steps"))) if (!"1".equals(s(step, "is_pay"))) return step;
        return null;
    }

    /** After the work of a stage: the next unpaid step decides 110 (middle) / 120 (last) / 130. */
    private void nextStage(JsonObject o) {
        JsonObject next = firstUnpaid(o);
        JsonArray steps = o.getAsJsonArray("steps");
        if (next == null) {
            o.addProperty("order_status", "130");
            log(o, "订单已完成", null);
        } else {
            o.addProperty("order_status", next == steps.get(steps.size() - 1) ? "120" : "110");
            log(o, "施工阶段完成，待客户支付" + s(next, "title"), null);
        }
    }

    private void applyPaid(JsonObject o, JsonObject step) {
        put(step, "is_pay", "1", "pay_time", now());
        log(o, "客户已支付" + s(step, "title") + "\uFFE5" + s(step, "payment"), null);
        JsonObject money = mState.getAsJsonObject("money");
        money.addProperty("amount", fmt(num(s(money, "amount")) + num(s(step, "payment"))));
        arr("incomes").add(obj("user_note", "订单" + s(o, "order_sn") + s(step, "title"), "add_time", now(),
                "amount", s(step, "payment"), "mat_amount", "0.00", "payment", "已到账", "use_status", "3"));
        if (firstUnpaid(o) == null) {
            o.addProperty("order_status", "130");
            log(o, "款项已结清，订单完成", null);
        } else if (Arrays.asList("50", "110", "120").contains(s(o, "order_status"))) {
            o.addProperty("order_status", "100");
        }
    }

    private void settle(JsonObject rec) {
        if (!"1".equals(s(rec, "is_pay")) || "1".equals(s(rec, "applied"))) return;
        rec.addProperty("applied", "1");
        JsonObject[] os = stepById(s(rec, "step_id"));
        if (!"1".equals(s(os[1], "is_pay"))) applyPaid(os[0], os[1]);
    }

    /** {order, step} for a pay step's pay_id. */
    private JsonObject[] stepById(String payId) {
        for (JsonObject o : all("orders")) {
            for (JsonObject step : objs(o.getAsJsonArray("steps"))) if (s(step, "pay_id").equals(payId)) return new JsonObject[]{o, step};
        }
        throw err("款项不存在");
    }

    private JsonObject payment(JsonObject o, JsonObject step, String money, String type) {
        if ("1".equals(s(step, "is_pay"))) throw err("该款项已支付");
        JsonObject rec = obj("pay_id", nextId(), "order_id", s(o, "order_id"), "step_id", s(step, "pay_id"), "money", money,
                "pay_type", type, "is_pay", "0", "applied", "0", "add_time", now());
        arr("payments").add(rec);
        return rec;
    }

    private JsonObject newPay(JsonObject q, boolean byStep) {
        JsonObject o, step;
        String money;
        if (byStep) {
            JsonObject[] os = stepById(s(q, "pay_id"));
            o = os[0];
            step = os[1];
            money = s(step, "payment");
        } else {
            o = order(q);
            step = Arrays.asList("50", "110", "120").contains(s(o, "order_status")) ? firstUnpaid(o) : null;
            if (step == null) throw err("当前没有待支付的款项");
            if (num(s(q, "money")) <= 0) throw err("请输入正确的金额");
            money = fmt(num(s(q, "money")));
        }
        JsonObject rec = payment(o, step, money, s(q, "pay_type"));
        if ("pos_pay".equals(s(q, "pay_type"))) return obj("pay_id", s(rec, "pay_id"), "order_sn", s(o, "order_sn"));
        return obj("order", obj("pay_id", s(rec, "pay_id"), "order_id", s(o, "order_id"), "money", money),
                "pay_info", obj("qr_code", HOST + "/pay/" + s(q, "pay_type") + "/" + s(rec, "pay_id")));
    }

    private JsonObject updateMoney(JsonObject q) {
        JsonObject o = order(q);
        double money = num(s(q, "money"));
        if (money <= 0) throw err("请输入正确的金额");
        JsonArray steps = o.getAsJsonArray("steps");
        JsonObject last = null;
        double rest = 0;
        for (JsonObject step : objs(steps)) {
            if (!"1".equals(s(step, "is_pay"))) last = step;
        }
        for (JsonObject step : objs(steps)) if (step != last) rest += num(s(step, "payment"));
        if (steps.size() > 0 && (last == null || money - rest < 0)) throw err("金额不能少于已确定的款项");
        if (last != null) last.addProperty("payment", fmt(money - rest));
        put(o, "order_money", fmt(money), "limit_pay", fmt(money * num(s(mState.getAsJsonObject("settings"), "limit_pay_rate"))));
        log(o, "订单总价修改为\uFFE5" + fmt(money) + "，原因：" + s(q, "reason"), null);
        return ok("修改成功", new JsonObject());
    }

    /** Computes the quote's prices into target (order fields) from goods_list, ratio and coupon. */
    private void price(JsonObject target, JsonArray goods, String ratio, String ucId) {
        double total = 0;
        for (JsonObject g : objs(goods)) total += num(s(g, "goods_price")) * num(s(g, "goods_number"));
        JsonObject settings = mState.getAsJsonObject("settings");
        double rate = ratio.isEmpty() ? num(s(settings, "manager_min")) : num(ratio);
        double returnRate = num(s(settings, "return_manager_rate"));
        JsonObject coupon = ucId.isEmpty() ? null : byId("coupons", "uc_id", ucId);
        double discount = coupon != null && total >= num(s(coupon, "min_amount")) ? num(s(coupon, "money")) : 0;
        double manager = round(total * rate), ret = round(total * returnRate);
        double money = Math.max(0, round(total + manager - ret - discount));
        put(target, "total_fee", fmt(total), "manager_price", fmt(manager), "return_manager_price", fmt(ret),
                "return_manager_rate", s(settings, "return_manager_rate"), "manager_ratio", String.valueOf(rate),
                "discount_fee", fmt(discount), "order_money", fmt(money),
                "limit_pay", fmt(money * num(s(settings, "limit_pay_rate"))));
    }

    private JsonObject submit(JsonObject q) {
        JsonObject o = order(q);
        if (!isBooking(o)) throw err("该订单已报价");
        JsonArray goods = goodsList(q);
        if (goods.size() == 0) throw err("请选择服务商品");
        price(o, goods, s(q, "manager_ratio"), s(q, "uc_id"));
        o.add("goods", goods);
        JsonObject coupon = s(q, "uc_id").isEmpty() ? null : byId("coupons", "uc_id", s(q, "uc_id"));
        if (coupon != null) coupon.addProperty("status", "1");
        o.addProperty("uc_id", coupon == null ? s(o, "uc_id") : s(coupon, "uc_id"));
        o.addProperty("sign_img", s(q, "sign_img"));
        o.remove("draft");
        makeSteps(o, split(num(s(o, "order_money")), 3));
        o.addProperty("order_status", "50");
        log(o, "报价已发送给客户，总价\uFFE5" + s(o, "order_money"), null);
        return ok("已发送", obj("zfx_order_id", s(o, "order_id")));
    }

    private void makeSteps(JsonObject o, List<String> parts) {
        String[][] titles = {{"全款"}, {"首付款", "尾款"}, {"首付款", "中期款", "尾款"}};
        JsonArray steps = new JsonArray();
        for (int i = 0; i < parts.size(); i++) {
            steps.add(obj("pay_id", nextId(), "title", titles[parts.size() - 1][i], "payment", parts.get(i), "is_pay", "0", "pay_time", ""));
        }
        o.add("steps", steps);
    }

    /** Splits a total into 1-3 instalments (50/30/20, the last takes the rest). */
    private static List<String> split(double total, int n) {
        double[][] shares = {{1}, {0.6, 0.4}, {0.5, 0.3, 0.2}};
        List<String> out = new ArrayList<>();
        double used = 0;
        for (int i = 0; i < n; i++) {
            double part = i == n - 1 ? round(total - used) : round(total * shares[n - 1][i]);
            used += part;
            out.add(fmt(part));
        }
        return out;
    }

    private JsonArray goodsList(JsonObject q) {
        String text = s(q, "goods_list");
        return text.trim().isEmpty() ? new JsonArray() : JsonParser.parseString(text).getAsJsonArray();
    }

    /** goods_list grouped by place, as order.get.draft answers. */
    private static JsonArray byPlace(JsonArray goods) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject g : objs(goods)) {
            JsonObject item = pick(g, "goods_id", "goods_name", "goods_number", "unit", "place", "position", "memo", "materials");
            item.addProperty("goods_price", fmt(num(s(g, "goods_price"))));
            groups.computeIfAbsent(s(g, "place"), k -> new JsonArray()).add(item);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) out.add(obj("place_name", e.getKey(), "goods_items", e.getValue()));
        return out;
    }

    private JsonObject addBook(JsonObject q) {
        if (s(q, "client_name").isEmpty() || s(q, "mobilephone").isEmpty()) throw err("请输入客户姓名和手机号");
        JsonObject member = byId("members", "mobile_phone", s(q, "mobilephone"));
        String id = nextId();
        String userId = member == null ? nextId() : s(member, "user_id");
        if (member == null) {
            arr("members").add(obj("user_id", userId, "user_picture", HOST + "/img/member.png", "nick_name", s(q, "client_name"),
                    "reg_time", now(), "mobile_phone", s(q, "mobilephone"), "province", s(q, "province_name"), "city", s(q, "city_name")));
        }
        JsonObject o = obj("order_id", id, "order_sn", "ZF" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + id,
                "order_status", "0", "service_name", "预约服务", "service_type", "家装服务", "cat_id", "1", "service_price", "0",
                "unit", "项", "name", s(q, "client_name"), "mobile", s(q, "mobilephone"),
                "address", s(q, "province_name") + s(q, "city_name") + s(q, "area_name") + s(q, "address"),
                "client_message", "", "client_pics", new JsonArray(), "add_time", now(), "user_id", userId, "uc_id", "0",
                "manager_ratio", s(mState.getAsJsonObject("settings"), "manager_min"), "lng", s(q, "lng"), "lat", s(q, "lat"),
                "goods", new JsonArray(), "steps", new JsonArray(), "workers", new JsonArray(), "logs", new JsonArray());
        arr("orders").add(o);
        return ok("预约已创建", obj("order_id", id, "order_sn", s(o, "order_sn")));
    }

    // ------------------------------------------------------------------ dispatch, workers, reviews

    private static JsonObject sendRow(JsonObject o) {
        JsonObject row = o.deepCopy();
        row.addProperty("status_label", SEND_LABELS[toInt(s(o, "order_status"), 0)]);
        return row;
    }

    /** The worker's active (unfinished) task in an open order, or null. */
    private JsonObject activeTask(JsonObject w) {
        for (JsonObject o : all("orders")) {
            if (s(o, "order_status").equals("130") || s(o, "order_status").equals("140")) continue;
            for (JsonObject a : objs(o.getAsJsonArray("workers"))) {
                if ("worker".equals(s(a, "role")) && "0".equals(s(a, "status")) && s(a, "worker_id").equals(s(w, "worker_id"))) return a;
            }
        }
        return null;
    }

    private String point(JsonObject w) {
        double sum = 0;
        int n = 0;
        for (JsonObject r : all("reviews")) {
            if (s(r, "worker_id").equals(s(w, "worker_id"))) {
                sum += num(s(r, "star"));
                n++;
            }
        }
        return String.format(Locale.US, "%.1f", n == 0 ? 5.0 : sum / n);
    }

    private JsonObject workerList(JsonObject q) {
        List<String> neq = "-1".equals(s(q, "neq_worker_model")) ? new ArrayList<String>() : list(s(q, "neq_worker_model"));
        boolean idleOnly = "1".equals(s(q, "show_status")) && "0".equals(s(q, "all_worker"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : all("workers")) {
            JsonObject task = activeTask(w);
            if (!any(s(q, "worker_model"), s(w, "worker_model")) || neq.contains(s(w, "worker_model"))
                    || !any(s(q, "status"), s(w, "status")) || !any(s(q, "worker_type"), s(w, "worker_type"))
                    || !kw(s(q, "keywords"), w, "worker_name", "worker_mobile") || !inDates(q, s(w, "createtime"))
                    || (idleOnly && task != null)) {
                continue;
            }
            JsonObject row = pick(w, "worker_id", "worker_name", "worker_mobile", "worker_model", "worker_type", "user_picture",
                    "service_num", "status");
            put(row, "worker_model_name", dictName("worker_model", s(w, "worker_model")), "service_point", point(w),
                    "in_worker", task == null ? 0 : 1,
                    "worker_detail", task == null ? null : pick(task, "task_name", "start_time", "end_time"));
            rows.add(row);
        }
        return page(q, rows);
    }

    private JsonObject workerOrders(JsonObject q) {
        List<JsonObject> rows = new ArrayList<>();
        int total = 0, done = 0;
        for (JsonObject o : newest(all("orders"), "add_time")) {
            for (JsonObject a : objs(o.getAsJsonArray("workers"))) {
                if (!s(a, "worker_id").equals(s(q, "worker_id")) || "2".equals(s(a, "status"))) continue;
                total++;
                if ("1".equals(s(a, "status"))) done++;
                JsonObject row = pick(o, "order_id", "order_sn", "service_name");
                put(row, "task_name", s(a, "task_name"), "start_time", s(a, "start_time"), "end_time", s(a, "end_time"),
                        "worker_detail", a.get("work_logs").deepCopy());
                String when = s(a, "start_time").isEmpty() ? s(o, "add_time") : s(a, "start_time");
                if (kw(s(q, "keywords"), row, "order_sn", "service_name", "task_name") && inDates(q, when)) rows.add(row);
            }
        }
        JsonObject out = page(q, rows);
        put(out, "service_times", String.valueOf(total), "done_rate", (total == 0 ? 0 : Math.round(done * 100.0 / total)) + "%");
        return out;
    }

    private JsonObject addWorker(JsonObject q) {
        if (s(q, "worker_name").isEmpty() || s(q, "worker_mobile").isEmpty()) throw err("请输入工人姓名和手机号");
        if (s(q, "worker_model").isEmpty()) throw err("请选择工人类型");
        for (JsonObject w : all("workers")) {
            if (s(w, "worker_mobile").equals(s(q, "worker_mobile")) || (!s(q, "reg_mobile").isEmpty() && s(q, "reg_mobile").equals(s(w, "reg_mobile")))) {
                throw err("该手机号已添加");
            }
        }
        JsonArray pics = new JsonArray();
        if (!s(q, "worker_pics").isEmpty()) {
            for (JsonElement e : JsonParser.parseString(s(q, "worker_pics")).getAsJsonArray()) {
                if (!e.isJsonNull() && !e.getAsString().isEmpty()) pics.add(url(e.getAsString()));
            }
        }
        String id = nextId();
        arr("workers").add(obj("worker_id", id, "worker_name", s(q, "worker_name"), "worker_mobile", s(q, "worker_mobile"),
                "reg_mobile", s(q, "reg_mobile"), "reg_password", s(q, "reg_password"), "worker_model", s(q, "worker_model"),
                "worker_type", "", "status", "1", "user_picture", pics.size() > 0 ? pics.get(0).getAsString() : HOST + "/img/worker.png",
                "worker_time", s(q, "worker_time"), "province", s(q, "province"), "city", s(q, "city"), "area", s(q, "area"),
                "worker_address", regionName(s(q, "province")) + regionName(s(q, "city")) + regionName(s(q, "area")) + s(q, "address"),
                "idcard_before", url(s(q, "idcard_before")), "idcard_after", url(s(q, "idcard_after")), "idcard_person", "",
                "worker_pics", pics, "service_num", "0", "createtime", now()));
        return ok("工人添加成功", obj("worker_id", id));
    }

    private static JsonObject praiseRow(JsonObject r) {
        return pick(r, "id", "realname", "mobile_phone", "service_name", "order_sn", "star", "content", "add_time", "worker_id");
    }

    private JsonObject summary(List<JsonObject> reviews) {
        int n = reviews.size(), workerN = 0, finished = 0;
        int[] counts = new int[6];
        double sum = 0;
        for (JsonObject r : reviews) {
            int star = Math.max(1, Math.min(5, toInt(s(r, "star"), 5)));
            counts[star]++;
            sum += star;
            if (!s(r, "worker_id").isEmpty()) workerN++;
        }
        for (JsonObject o : all("orders")) if ("130".equals(s(o, "order_status"))) finished++;
        JsonObject out = obj("evaluate_times", String.valueOf(n), "avg_star", n == 0 ? 0 : Math.round(sum * 10 / n) / 10.0,
                "count_service", String.valueOf(finished), "count_evaluate", String.valueOf(n), "count_worker_evaluate", String.valueOf(workerN));
        String[] names = {"", "one", "two", "three", "four", "five"};
        for (int i = 1; i <= 5; i++) {
            put(out, names[i] + "_num", String.valueOf(counts[i]), names[i] + "_rate", (n == 0 ? 0 : Math.round(counts[i] * 100.0 / n)) + "%");
        }
        return out;
    }

    private JsonObject workerEvaluations(JsonObject q) {
        String workerId = s(q, "worker_id");
        List<JsonObject> reviews = new ArrayList<>();
        for (JsonObject r : all("reviews")) {
            if (!s(r, "worker_id").isEmpty() && any(workerId, s(r, "worker_id"))) reviews.add(r);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : all("workers")) {
            if (!any(workerId, s(w, "worker_id")) || !kw(s(q, "keywords"), w, "worker_name", "worker_mobile")) continue;
            int n = 0;
            boolean starHit = s(q, "star").isEmpty() || "-1".equals(s(q, "star"));
            for (JsonObject r : reviews) {
                if (s(r, "worker_id").equals(s(w, "worker_id"))) {
                    n++;
                    starHit |= s(r, "star").equals(s(q, "star"));
                }
            }
            if (!starHit) continue;
            JsonObject row = pick(w, "worker_id", "worker_name", "worker_mobile", "worker_model", "service_num");
            put(row, "worker_model_name", dictName("worker_model", s(w, "worker_model")), "service_point", point(w), "evaluate_num", String.valueOf(n));
            rows.add(row);
        }
        JsonObject out = page(q, rows);
        out.add("evaluate", summary(reviews));
        return out;
    }

    // ------------------------------------------------------------------ money, community

    private double amount(JsonObject q) {
        double amount = num(s(q, "amount"));
        if (amount <= 0) throw err("请输入正确的金额");
        return round(amount);
    }

    private JsonObject withdraw(JsonObject q) {
        checkCode(s(mUser, "mobile_phone"), "withdraw", s(q, "verify_code"));
        JsonObject bank = mState.has("bank") ? mState.getAsJsonObject("bank") : null;
        if (bank == null || !s(bank, "real_id").equals(s(q, "real_id")) || !"1".equals(s(bank, "review_status"))) {
            throw err("资金账户未通过审核");
        }
        double amount = amount(q);
        JsonObject money = mState.getAsJsonObject("money");
        if (amount > num(s(money, "amount"))) throw err("提现金额超过可提现余额");
        money.addProperty("amount", fmt(num(s(money, "amount")) - amount));
        String id = nextId();
        arr("withdrawals").add(obj("log_id", id, "admin_id", "0", "real_id", s(q, "real_id"), "ru_id", s(mUser, "shop_id"),
                "order_id", "", "amount", fmt(amount), "is_paid", "0", "certificate_img", "", "deposit_mode", "bank", "log_type", "1",
                "apply_sn", "TX" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + id, "pay_id", "", "pay_time", "",
                "admin_note", "", "seller_note", s(q, "desc"), "add_time", now(), "status_name", "审核中"));
        return ok("提现申请已提交", new JsonObject());
    }

    private JsonObject likeRow(JsonObject a) {
        JsonObject row = a.deepCopy();
        row.remove("liked");
        row.addProperty("is_like", a.getAsJsonArray("liked").contains(new JsonPrimitive(s(mUser, "user_id"))) ? "1" : "0");
        return row;
    }

    private JsonObject like(JsonObject a) {
        JsonPrimitive me = new JsonPrimitive(s(mUser, "user_id"));
        if (a.getAsJsonArray("liked").contains(me)) throw err("已经赞过了");
        a.getAsJsonArray("liked").add(me);
        a.addProperty("like", String.valueOf(toInt(s(a, "like"), 0) + 1));
        return ok("点赞成功", new JsonObject());
    }

    /** A new article or comment signed by the current shop. */
    private JsonObject poster(JsonObject row) {
        JsonObject shop = shop();
        put(row, "user_id", s(mUser, "user_id"), "shop_logo", s(shop, "logo_thumb"), "shop_name", s(shop, "company_name"),
                "admin_id", "0", "created_time", now(), "like", "0", "liked", new JsonArray());
        return row;
    }

    // ------------------------------------------------------------------ helpers

    private <T extends JsonElement> T ok(String msg, T data) {
        mOkMsg = msg;
        return data;
    }

    private static ApiError err(String msg) {
        return new ApiError(1, msg);
    }

    private String nextId() {
        int seq = mState.get("seq").getAsInt() + 1;
        mState.addProperty("seq", seq);
        return String.valueOf(seq);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static Date time(String text) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-M-d"}) {
            try {
                return new SimpleDateFormat(f, Locale.US).parse(text);
            } catch (Exception ignored) {
                // next format
            }
        }
        return null;
    }

    private static LocalDate date(String text) {
        try {
            String[] p = text.trim().split(" ")[0].split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (Exception e) {
            return null;
        }
    }

    /** start_time / end_time (yyyy-M-d, "" = open) against a row's time. */
    private static boolean inDates(JsonObject q, String time) {
        LocalDate start = date(s(q, "start_time")), end = date(s(q, "end_time")), d = date(time);
        if (start == null && end == null) return true;
        return d != null && (start == null || !d.isBefore(start)) && (end == null || !d.isAfter(end));
    }

    /** A filter value: empty or "-1" matches all. */
    private static boolean any(String filter, String value) {
        return filter.isEmpty() || "-1".equals(filter) || filter.equals(value);
    }

    private static boolean kw(String keywords, JsonObject row, String... fields) {
        if (keywords.trim().isEmpty()) return true;
        for (String f : fields) if (s(row, f).contains(keywords.trim())) return true;
        return false;
    }

    private boolean inCategory(String catId, String filter) {
        if (filter.isEmpty() || "-1".equals(filter)) return true;
        for (JsonObject c : all("categories")) if (within(c, filter, catId, false)) return true;
        return false;
    }

    private static boolean within(JsonObject c, String filter, String catId, boolean under) {
        boolean here = under || s(c, "zfx_cat_id").equals(filter);
        if (here && s(c, "zfx_cat_id").equals(catId)) return true;
        for (JsonObject child : objs(c.getAsJsonArray("children"))) if (within(child, filter, catId, here)) return true;
        return false;
    }

    /** One page of rows; an empty page carries a null list, which the app's list screens check for. */
    private static JsonObject page(JsonObject q, List<JsonObject> rows) {
        int page = Math.max(1, toInt(s(q, "page"), 1)), count = Math.max(1, toInt(s(q, "count"), 10));
        int from = Math.min((page - 1) * count, rows.size()), to = Math.min(from + count, rows.size());
        return obj("list", from == to ? null : arr(rows.subList(from, to)), "isnext", to < rows.size(), "total", String.valueOf(rows.size()),
                "page", page, "count", count);
    }

    private static List<JsonObject> newest(List<JsonObject> rows, String field) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort((a, b) -> s(b, field).compareTo(s(a, field)));
        return out;
    }

    private JsonArray dict(String code) {
        for (JsonObject d : all("dict")) if (s(d, "dict_code").equals(code)) return d.getAsJsonArray("dict_value");
        return new JsonArray();
    }

    private String dictName(String code, String key) {
        for (JsonObject v : objs(dict(code))) if (s(v, "ditct_value_key").equals(key)) return s(v, "ditct_value_name");
        return "";
    }

    private JsonArray arr(String key) {
        return mState.getAsJsonArray(key);
    }

    private List<JsonObject> all(String key) {
        return objs(arr(key));
    }

    private static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private static List<JsonObject> copies(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) out.add(r.deepCopy());
        return out;
    }

    private JsonObject byId(String key, String field, String id) {
        for (JsonObject o : all(key)) if (s(o, field).equals(id)) return o;
        return null;
    }

    private JsonObject need(String key, String field, String id) {
        JsonObject o = byId(key, field, id);
        if (o == null) throw err("记录不存在");
        return o;
    }

    private void remove(String key, JsonObject o) {
        JsonArray a = arr(key);
        for (int i = 0; i < a.size(); i++) if (a.get(i) == o) a.remove(i);
    }

    /** A JSON array text, or a comma list, as strings. */
    private static List<String> list(String text) {
        List<String> out = new ArrayList<>();
        if (text.trim().startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) if (!e.isJsonNull()) out.add(e.getAsString());
        } else {
            for (String p : text.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        }
        return out;
    }

    private static File seedFile() {
        String path = System.getProperty("stub.seed");
        if (path != null) return new File(path);
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/server/seed.json");
            if (f.isFile()) return f;
        }
        throw new IllegalStateException("stubs/server/seed.json not found");
    }

    /** A value as text, or null when absent. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String s(JsonObject o, String key) {
        String v = str(o, key);
        return v == null ? "" : v;
    }

    private static int toInt(String text, int def) {
        try {
            return (int) Double.parseDouble(text);
        } catch (Exception e) {
            return def;
        }
    }

    private static double num(String text) {
        try {
            return Double.parseDouble(text.replace("\uFFE5", "").replace("¥", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String fmt(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private String hex() {
        return Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong());
    }

    private static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    private static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(r);
        return a;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, src.has(k) && !src.get(k).isJsonNull() ? src.get(k).deepCopy() : new JsonPrimitive(""));
        return o;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        put(o, kv);
        return o;
    }

    private static void put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v == null) o.add(k, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
    }
}
