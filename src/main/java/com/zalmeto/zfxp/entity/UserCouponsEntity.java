package com.zalmeto.zfxp.entity;

public class UserCouponsEntity {

    private String uc_id;
    /**
     * Local selection state, not sent by the server.
     */
    private boolean select;

    public String getUc_id() {
        return uc_id;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
