/*
 * Each timeline row holds its time, tip lines, action list, worker picture URLs and a worker
 * record naming the worker, their model and mobile, and a task with start and end times. The lists
 * and the worker are filled only from outside, since the class has getters alone, so check each
 * for null before drawing the row.
 */
package com.zalmeto.zfxp.entity;

import java.util.List;

/**
 * A row of the order progress timeline.
 */
public class OrderProEntity {

    private String time;
    private List<String> tips;
    private List<ActionsEntity> actions;
    private List<String> worker_pics;
    private WorkerBean worker;

    public String getTime() {
        return time;
    }

    public List<String> getTips() {
        return tips;
    }

    public List<ActionsEntity> getActions() {
        return actions;
    }

    public List<String> getWorker_pics() {
        return worker_pics;
    }

    public WorkerBean getWorker() {
        return worker;
    }

    /**
     * Nested worker snapshot; start and end times are strings as received, not parsed dates.
     */
    public static class WorkerBean {

        private String worker_name;
        private String worker_model;
        private String worker_mobile;
        private String task_name;
        private String start_time;
        private String end_time;

        public String getWorker_name() {
            return worker_name;
        }

        public String getWorker_model() {
            return worker_model;
        }

        public String getWorker_mobile() {
            return worker_mobile;
        }

        public String getTask_name() {
            return task_name;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
