/*
 * Holds a praise-summary response: the paging values total, page, count and isnext, plus a nested
 * EvaluateBean with the star breakdown. It has no logic; every member is a field with a plain
 * getter and setter. BasePraiseFragment.getTotalList parses a response into
 * Result<TotalPraiseEntity> and passes only getEvaluate() to initPieView. That method turns the
 * EvaluateBean counts and rates into text lines and pie slices.
 */
package com.zalmeto.zfxp.entity;

public class TotalPraiseEntity {

    /**
     * total is a String while page and count are ints, so code that compares them must convert
     * total first.
     */
    private String total;
    private int page;
    private int count;
    /**
     * Because the boolean field is named isnext, its bean accessors are isIsnext and setIsnext
     * rather than isNext.
     */
    private boolean isnext;
    /**
     * evaluate is public as well as having accessors. initPieView calls its getters directly, so a
     * response with errcode 0 must carry it.
     */
    public EvaluateBean evaluate;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isIsnext() {
        return isnext;
    }

    public void setIsnext(boolean isnext) {
        this.isnext = isnext;
    }

    public EvaluateBean getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(EvaluateBean evaluate) {
        this.evaluate = evaluate;
    }

    /**
     * Star breakdown: for each star level from five down to one there is a count string (*_num)
     * and a percentage string (*_rate), plus the overall evaluate_times and avg_star.
     */
    public static class EvaluateBean {

        private String evaluate_times;
        /**
         * avg_star is the only numeric field here. initPieView appends it by string concatenation,
         * so 4.5 shows as 4.5 and 4 shows as 4.0.
         */
        private double avg_star;
        /**
         * Count strings are shown as given before the 条 suffix, e.g. five_num "12" ends its line
         * with "12条".
         */
        private String five_num;
        private String four_num;
        private String three_num;
        private String two_num;
        private String one_num;
        /**
         * Rate strings feed replacePercent, which strips every % and parses a float, so "62.5%"
         * becomes 62.5f for a pie slice. A rate that is null, or not numeric after stripping,
         * makes that parse throw.
         */
        private String five_rate;
        private String four_rate;
        private String three_rate;
        private String two_rate;
        private String one_rate;
        private String count_service;
        private String count_evaluate;
        private String count_worker_evaluate;

        public String getEvaluate_times() {
            return evaluate_times;
        }

        public void setEvaluate_times(String evaluate_times) {
            this.evaluate_times = evaluate_times;
        }

        public double getAvg_star() {
            return avg_star;
        }

        public void setAvg_star(double avg_star) {
            this.avg_star = avg_star;
        }

        public String getFive_num() {
            return five_num;
        }

        public void setFive_num(String five_num) {
            this.five_num = five_num;
        }

        public String getFive_rate() {
            return five_rate;
        }

        public void setFive_rate(String five_rate) {
            this.five_rate = five_rate;
        }

        public String getFour_num() {
            return four_num;
        }

        public void setFour_num(String four_num) {
            this.four_num = four_num;
        }

        public String getFour_rate() {
            return four_rate;
        }

        public void setFour_rate(String four_rate) {
            this.four_rate = four_rate;
        }

        public String getThree_num() {
            return three_num;
        }

        public void setThree_num(String three_num) {
            this.three_num = three_num;
        }

        public String getThree_rate() {
            return three_rate;
        }

        public void setThree_rate(String three_rate) {
            this.three_rate = three_rate;
        }

        public String getTwo_num() {
            return two_num;
        }

        public void setTwo_num(String two_num) {
            this.two_num = two_num;
        }

        public String getTwo_rate() {
            return two_rate;
        }

        public void setTwo_rate(String two_rate) {
            this.two_rate = two_rate;
        }

        public String getOne_num() {
            return one_num;
        }

        public void setOne_num(String one_num) {
            this.one_num = one_num;
        }

        public String getOne_rate() {
            return one_rate;
        }

        public void setOne_rate(String one_rate) {
            this.one_rate = one_rate;
        }

        public String getCount_service() {
            return count_service;
        }

        public void setCount_service(String count_service) {
            this.count_service = count_service;
        }

        public String getCount_evaluate() {
            return count_evaluate;
        }

        public void setCount_evaluate(String count_evaluate) {
            this.count_evaluate = count_evaluate;
        }

        public String getCount_worker_evaluate() {
            return count_worker_evaluate;
        }

        public void setCount_worker_evaluate(String count_worker_evaluate) {
            this.count_worker_evaluate = count_worker_evaluate;
        }
    }
}
