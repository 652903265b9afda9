/*
 * Read-only record with nickname, head image URL, mobile phone, province, city and subscribe time,
 * all kept as strings and exposed through getters only.
 */
package com.zalmeto.zfxp.entity;

public class FensEntity {

    private String nickname;
    private String headimgurl;
    private String mobile_phone;
    private String province;
    private String city;
    private String subscribe_time;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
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

    public String getSubscribe_time() {
        return subscribe_time;
    }
}
