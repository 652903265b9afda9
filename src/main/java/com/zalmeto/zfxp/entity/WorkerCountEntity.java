package com.zalmeto.zfxp.entity;

/**
 * Pairs a worker_model and worker_name with a count, all strings; parse count before any
 * arithmetic.
 */
public class WorkerCountEntity {

    private String worker_model;
    private String worker_name;
    private String count;

    public String getWorker_model() {
        return worker_model;
    }

    public String getWorker_name() {
        return worker_name;
    }

    public String getCount() {
        return count;
    }
}
