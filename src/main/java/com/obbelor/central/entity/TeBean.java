/*
 * Carries a response made of a status code, a message, an access token and a list of activity
 * records, each a nested DataEntity with title, time, location, image, price range and age fields.
 * Only hand-written getters and setters with no checks are provided, so each field keeps whatever
 * value was last set, and lists are stored and returned as the same reference.
 */
package com.obbelor.central.entity;

import java.util.List;

public class TeBean {

    private int code;
    private String message;
    /**
     * The field name starts with a capital letter, while its accessors are getAccessToken and
     * setAccessToken.
     */
    private String AccessToken;

    /**
     * Stays null until setData is called, so callers reading getData must handle that case.
     */
    private List<DataEntity> data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAccessToken(String AccessToken) {
        this.AccessToken = AccessToken;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getAccessToken() {
        return AccessToken;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Declared static, so DataEntity instances can be created without an enclosing TeBean.
     */
    public static class DataEntity {
        private String title;
        /**
         * age_group holds a single string while ageGroup holds a list; they are set independently
         * and nothing here keeps the two in step.
         */
        private String age_group;
        /**
         * start_time and end_time are plain strings, so no format, and no ordering between them,
         * is enforced.
         */
        private String start_time;
        private String end_time;
        private String active_province;
        private String active_city;
        private String active_area;
        private String active_address;
        private String act_img;
        /**
         * Both prices default to 0.0 and are stored as given; no setter checks that minPrice is
         * not above maxPrice.
         */
        private double minPrice;
        private double maxPrice;
        /**
         * Defaults to 0 when setAct_id is never called.
         */
        private int act_id;
        private List<String> ageGroup;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAge_group(String age_group) {
            this.age_group = age_group;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setActive_province(String active_province) {
            this.active_province = active_province;
        }

        public void setActive_city(String active_city) {
            this.active_city = active_city;
        }

        public void setActive_area(String active_area) {
            this.active_area = active_area;
        }

        public void setActive_address(String active_address) {
            this.active_address = active_address;
        }

        public void setAct_img(String act_img) {
            this.act_img = act_img;
        }

        public void setMinPrice(double minPrice) {
            this.minPrice = minPrice;
        }

        public void setMaxPrice(double maxPrice) {
            this.maxPrice = maxPrice;
        }

        public void setAct_id(int act_id) {
            this.act_id = act_id;
        }

        /**
         * Keeps the caller's list reference, so later changes to that list show through
         * getAgeGroup.
         */
        public void setAgeGroup(List<String> ageGroup) {
            this.ageGroup = ageGroup;
        }

        public String getTitle() {
            return title;
        }

        public String getAge_group() {
            return age_group;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getActive_province() {
            return active_province;
        }

        public String getActive_city() {
            return active_city;
        }

        public String getActive_area() {
            return active_area;
        }

        public String getActive_address() {
            return active_address;
        }

        public String getAct_img() {
            return act_img;
        }

        public double getMinPrice() {
            return minPrice;
        }

        public double getMaxPrice() {
            return maxPrice;
        }

        public int getAct_id() {
            return act_id;
        }

        public List<String> getAgeGroup() {
            return ageGroup;
        }
    }
}
