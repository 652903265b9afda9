/*
 * Plain mutable holder of seven String fields for one worker, each with a getter and setter and no
 * logic; unset fields stay null. Six of the fields share their names with WorkerInfoEntity, and
 * evaluate_num is the only one found just here.
 */
package com.zalmeto.zfxp.entity;

public class WorkerPraiseEntity {

    private String worker_name;
    private String worker_mobile;
    private String service_num;
    private String service_point;
    private String worker_model;
    private String worker_model_name;
    /**
     * evaluate_num is text like the rest, so numeric use needs parsing by the caller.
     */
    private String evaluate_num;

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

    public String getWorker_model() {
        return worker_model;
    }

    public void setWorker_model(String worker_model) {
        this.worker_model = worker_model;
    }

    public String getEvaluate_num() {
        return evaluate_num;
    }

    public void setEvaluate_num(String evaluate_num) {
        this.evaluate_num = evaluate_num;
    }

    public String getWorker_model_name() {
        return worker_model_name;
    }

    public void setWorker_model_name(String worker_model_name) {
        this.worker_model_name = worker_model_name;
    }
}
