package com.zalmeto.zfxp.entity;

/**
 * One worker in a list: id, name, mobile, model name, picture, service point and status, plus
 * whether they are on a task and that task's detail. in_worker is an int, so it is 0 when never
 * set, which reads as idle. worker_detail may still be null, so check it before reading task
 * fields even when in_worker is 1.
 */
public class WorkerItemEntity {

    private String worker_id;
    private String worker_name;
    private String worker_mobile;
    private String worker_model_name;
    private String user_picture;
    private String service_point;
    private String status;
    /**
     * 0 idle, 1 busy.
     */
    private int in_worker;
    /**
     * The current task, present when busy.
     */
    private WorkerDetailBean worker_detail;

    public String getWorker_id() {
        return worker_id;
    }

    public String getWorker_name() {
        return worker_name;
    }

    public String getWorker_mobile() {
        return worker_mobile;
    }

    public String getWorker_model_name() {
        return worker_model_name;
    }

    public String getUser_picture() {
        return user_picture;
    }

    public String getService_point() {
        return service_point;
    }

    public String getStatus() {
        return status;
    }

    public int getIn_worker() {
        return in_worker;
    }

    public WorkerDetailBean getWorker_detail() {
        return worker_detail;
    }

    /**
     * The current task's name with start and end times as strings.
     */
    public static class WorkerDetailBean {

        private String task_name;
        private String start_time;
        private String end_time;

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
