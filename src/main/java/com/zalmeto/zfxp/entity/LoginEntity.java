/*
 * Holds a login reply: an int code, a message, a token and a nested user record. The class never
 * assigns its fields, so code defaults to 0 and the others may be null, and userinfo must be
 * checked before reading it.
 */
package com.zalmeto.zfxp.entity;

public class LoginEntity {

    private int code;
    private String msg;
    private String token;
    private UserinfoBean userinfo;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    /**
     * Nested user record whose ids are kept as strings, so compare them with equals rather than
     * ==.
     */
    public static class UserinfoBean {

        private String user_id;
        private String admin_user_id;
        private String user_name;
        private String shop_id;

        public String getUser_id() {
            return user_id;
        }

        public String getAdmin_user_id() {
            return admin_user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getShop_id() {
            return shop_id;
        }
    }
}
