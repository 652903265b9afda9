package com.zalmeto.zfxp.entity;

public class WeChatPayInfoEntity {

    /**
     * A JSON string holding appid, partnerid, prepayid, noncestr, timestamp, package and sign.
     */
    private String pay_info;

    public String getPay_info() {
        return pay_info;
    }
}
