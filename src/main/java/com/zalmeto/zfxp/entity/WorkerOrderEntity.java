/*
 * One order handled by a worker: order number, service and task names, start and end, and a list
 * of work records. Each record has its own work start and end, a message, picture URLs and an
 * is_time_done int that is 0 when never set. The list and each record's pictures may be null.
 */
package com.zalmeto.zfxp.entity;

import java.util.List;

public class WorkerOrderEntity {

    private String order_sn;
    private String service_name;
    private String task_name;
    private String start_time;
    private String end_time;
    private List<WorkerDetailBean> worker_detail;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getService_name() {
        return service_name;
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

    public List<WorkerDetailBean> getWorker_detail() {
        return worker_detail;
    }

    /**
     * Shares its name with WorkerItemEntity.WorkerDetailBean but has a different shape, so import
     * the right one.
     */
    public static class WorkerDetailBean {

        private String work_start_time;
        private String work_end_time;
        private String work_msg;
        private int is_time_done;
        private List<String> work_pics;

        public String getWork_start_time() {
            return work_start_time;
        }

        public String getWork_end_time() {
            return work_end_time;
        }

        public String getWork_msg() {
            return work_msg;
        }

        public int getIs_time_done() {
            return is_time_done;
        }

        public List<String> getWork_pics() {
            return work_pics;
        }
    }
}
