package com.zalmeto.zfxp.entity;

/**
 * One member profile: nickname, picture URL, mobile phone, province, city and registration time,
 * all strings with getters only, so every field stays null unless set reflectively.
 */
public class MemberEntity {

    private String nick_name;
    private String user_picture;
    private String mobile_phone;
    private String province;
    private String city;
    private String reg_time;

    public String getNick_name() {
        return nick_name;
    }

    public String getUser_picture() {
        return user_picture;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getReg_time() {
        return reg_time;
    }
}
