/*
 * Read-only holder for bank card, bank mobile, bank name and real-name details, together with a
 * review status and its name. All fields are strings exposed through getters only.
 */
package com.zalmeto.zfxp.entity;

public class BankInfoEntity {

    private String bank_card;
    private String bank_mobile;
    private String bank_name;
    private String real_id;
    private String real_name;
    private String review_status;
    private String review_status_name;
    private String self_num;

    public String getBank_card() {
        return bank_card;
    }

    public String getBank_mobile() {
        return bank_mobile;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getReal_id() {
        return real_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getReview_status() {
        return review_status;
    }

    public String getReview_status_name() {
        return review_status_name;
    }

    public String getSelf_num() {
        return self_num;
    }
}
