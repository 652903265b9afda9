/*
 * Carries one post: its content, comments value, author shop name and logo, creation time, like
 * state and a list of picture strings. Only the like fields can be changed after parsing.
 */
package com.zalmeto.zfxp.entity;

import java.util.List;

public class ArticleType4Entity {

    private String id;
    private String admin_id;
    private String comments;
    private String content;
    private String created_time;
    /**
     * "1" when liked.
     */
    private String is_like;
    /**
     * Like count as integer text.
     */
    private String like;
    private String shop_logo;
    private String shop_name;
    /**
     * Has no initializer, so a post without pics can leave this null.
     */
    private List<String> pics;

    public String getId() {
        return id;
    }

    public String getAdmin_id() {
        return admin_id;
    }

    public String getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_time() {
        return created_time;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public String getLike() {
        return like;
    }

    /**
     * The like count is text, so updating it means parsing, changing and writing back the string,
     * for example "0" to "1".
     */
    public void setLike(String like) {
        this.like = like;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    public String getShop_name() {
        return shop_name;
    }

    public List<String> getPics() {
        return pics;
    }
}
