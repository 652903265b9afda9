package com.zalmeto.zfxp.entity;

/**
 * A cell of the picture upload grid: an uploaded picture, or the add button when is_wait_add_pic is true.
 */
public class UploadPicEntity {

    private String pic_url;
    private boolean is_wait_add_pic;

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public boolean isIs_wait_add_pic() {
        return is_wait_add_pic;
    }

    public void setIs_wait_add_pic(boolean is_wait_add_pic) {
        this.is_wait_add_pic = is_wait_add_pic;
    }
}
