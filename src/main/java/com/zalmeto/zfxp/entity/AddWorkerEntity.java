/*
 * Holds the form data for registering a worker as plain Strings: reg_mobile and reg_password, the
 * worker's name and mobile, province, city, area and address, idcard_before and idcard_after,
 * worker_pics, worker_time and worker_model, plus a token. Each field has a plain getter and
 * setter with no check, trimming or default, so any field left unset stays null. Nothing in the
 * class ties one field to another; a caller that needs them consistent must check before sending.
 */
package com.zalmeto.zfxp.entity;

public class AddWorkerEntity {
    /**
     * Filled by the caller; this class does not read it from UserDBDao or any other storage.
     */
    private String token;
    private String reg_mobile;

    private String reg_password;
    private String worker_name;
    private String worker_mobile;
    /**
     * province, city and area are separate strings, and nothing here checks that they agree with
     * each other or with address.
     */
    private String province;
    private String city;
    private String area;
    private String address;
    /**
     * idcard_before and idcard_after are set independently; nothing here requires either one or
     * both to be present.
     */
    private String idcard_before;
    private String idcard_after;
    /**
     * One String; if it carries several values, splitting them is left to the caller.
     */
    private String worker_pics;
    private String worker_time;
    private String worker_model;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getReg_mobile() {
        return reg_mobile;
    }

    public void setReg_mobile(String reg_mobile) {
        this.reg_mobile = reg_mobile;
    }

    public String getReg_password() {
        return reg_password;
    }

    public void setReg_password(String reg_password) {
        this.reg_password = reg_password;
    }

    public String getWorker_name() {
        return worker_name;
    }

    public void setWorker_name(String worker_name) {
        this.worker_name = worker_name;
    }

    public String getWorker_mobile() {
        return worker_mobile;
    }

    public void setWorker_mobile(String worker_mobile) {
        this.worker_mobile = worker_mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdcard_before() {
        return idcard_before;
    }

    public void setIdcard_before(String idcard_before) {
        this.idcard_before = idcard_before;
    }

    public String getIdcard_after() {
        return idcard_after;
    }

    public void setIdcard_after(String idcard_after) {
        this.idcard_after = idcard_after;
    }

    public String getWorker_pics() {
        return worker_pics;
    }

    public void setWorker_pics(String worker_pics) {
        this.worker_pics = worker_pics;
    }

    public String getWorker_time() {
        return worker_time;
    }

    public void setWorker_time(String worker_time) {
        this.worker_time = worker_time;
    }

    public String getWorker_model() {
        return worker_model;
    }

    public void setWorker_model(String worker_model) {
        this.worker_model = worker_model;
    }
}
