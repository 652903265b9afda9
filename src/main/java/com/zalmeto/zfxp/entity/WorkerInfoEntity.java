/*
 * Plain mutable holder for one worker's profile: twenty-five String fields and one List<String>,
 * each with a getter and setter and no other logic. Values are stored as given, with no parsing or
 * validation, and any field that is not set stays null. Every field of WorkerPraiseEntity except
 * evaluate_num also appears here under the same name.
 */
package com.zalmeto.zfxp.entity;

import java.util.List;

public class WorkerInfoEntity {

    /**
     * The identifiers worker_id, user_id and shop_id are independent strings; this class does not
     * check that they belong together.
     */
    private String worker_id;
    private String user_id;
    private String shop_id;
    /**
     * status and worker_audit are two separate String fields; setting one does not change the
     * other.
     */
    private String status;
    private String worker_avatar;
    private String worker_name;
    private String worker_mobile;
    /**
     * The three idcard_ fields are set one at a time, and nothing here requires all three to be
     * present.
     */
    private String idcard_before;
    private String idcard_person;
    private String idcard_after;
    /**
     * Location is split into province, city, area and address strings, and none is derived from
     * the others.
     */
    private String worker_province;
    /**
     * worker_model_name is stored alongside worker_model. The class does not derive one from the
     * other, so callers must set both to keep them matching.
     */
    private String worker_model_name;
    private String worker_city;
    private String worker_area;
    private String worker_address;
    private String worker_service;
    private String worker_time;
    private String worker_type;
    /**
     * service_num and service_point are text, so numeric use needs parsing by the caller. For
     * example, Integer.parseInt("12") gives 12, and a non-numeric value throws
     * NumberFormatException.
     */
    private String service_num;
    private String service_point;
    /**
     * worker_pics is the only field that is not a String. The setter stores the given list
     * reference and the getter returns that same reference, so changes made through either one are
     * visible in this entity. It is null until set.
     */
    private List<String> worker_pics;
    private String worker_audit;
    private String worker_message;
    /**
     * createtime and worker_time are raw strings; no date format is enforced.
     */
    private String createtime;
    private String worker_model;
    private String user_picture;

    public String getIdcard_person() {
        return idcard_person;
    }

    public void setIdcard_person(String idcard_person) {
        this.idcard_person = idcard_person;
    }

    public String getWorker_id() {
        return worker_id;
    }

    public void setWorker_id(String worker_id) {
        this.worker_id = worker_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWorker_avatar() {
        return worker_avatar;
    }

    public void setWorker_avatar(String worker_avatar) {
        this.worker_avatar = worker_avatar;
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

    public String getWorker_province() {
        return worker_province;
    }

    public void setWorker_province(String worker_province) {
        this.worker_province = worker_province;
    }

    public String getWorker_model_name() {
        return worker_model_name;
    }

    public void setWorker_model_name(String worker_model_name) {
        this.worker_model_name = worker_model_name;
    }

    public String getWorker_city() {
        return worker_city;
    }

    public void setWorker_city(String worker_city) {
        this.worker_city = worker_city;
    }

    public String getWorker_area() {
        return worker_area;
    }

    public void setWorker_area(String worker_area) {
        this.worker_area = worker_area;
    }

    public String getWorker_address() {
        return worker_address;
    }

    public void setWorker_address(String worker_address) {
        this.worker_address = worker_address;
    }

    public String getWorker_service() {
        return worker_service;
    }

    public void setWorker_service(String worker_service) {
        this.worker_service = worker_service;
    }

    public String getWorker_time() {
        return worker_time;
    }

    public void setWorker_time(String worker_time) {
        this.worker_time = worker_time;
    }

    public String getWorker_type() {
        return worker_type;
    }

    public void setWorker_type(String worker_type) {
        this.worker_type = worker_type;
    }

    public String getService_num() {
        return service_num;
    }

    public void setService_num(String service_num) {
        this.service_num = service_num;
    }

    public String getService_point() {
        return service_point;
    }

    public void setService_point(String service_point) {
        this.service_point = service_point;
    }

    public String getWorker_audit() {
        return worker_audit;
    }

    public void setWorker_audit(String worker_audit) {
        this.worker_audit = worker_audit;
    }

    public String getWorker_message() {
        return worker_message;
    }

    public void setWorker_message(String worker_message) {
        this.worker_message = worker_message;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getWorker_model() {
        return worker_model;
    }

    public void setWorker_model(String worker_model) {
        this.worker_model = worker_model;
    }

    public String getUser_picture() {
        return user_picture;
    }

    public void setUser_picture(String user_picture) {
        this.user_picture = user_picture;
    }

    public List<String> getWorker_pics() {
        return worker_pics;
    }

    public void setWorker_pics(List<String> worker_pics) {
        this.worker_pics = worker_pics;
    }
}
