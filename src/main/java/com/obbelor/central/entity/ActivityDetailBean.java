/*
 * Holds the details of one activity as a plain data tree. The outer bean carries a code, a
 * message, an AccessToken string and one DataEntity. DataEntity in turn holds an ActOrgInfoEntity
 * for the organizer and a list of ActivityFeedBackBean.DataEntity entries. No method computes
 * anything: each accessor reads or writes one field directly, so callers fill the tree through
 * setters and read it back through getters in any order. Lombok's @Data supplies whatever
 * accessors, equals, hashCode and toString are not written by hand, and the hand-written toString
 * methods chain so that printing a DataEntity also prints its organizer and each feedback entry.
 */
package com.obbelor.central.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * @Use: 活动的详情实体
 */
@Data
public class ActivityDetailBean implements Serializable {
    private int code;
    private String message;
    /**
     * Stays null until setData is called; this class never creates the nested objects itself.
     */
    private DataEntity data;
    private String AccessToken;

    /**
     * Lombok still generates equals, hashCode and canEqual here, because only accessors and
     * toString are written by hand, and Lombok does not generate a method that already exists.
     */
    @Data
    public static class DataEntity implements Serializable {
        // Field order determines the generated equals/hashCode order
        private ActOrgInfoEntity actOrgInfo;
        private int act_id;
        private String act_img;
        private String active_address;
        private String active_area;
        private String active_city;
        private String start_time;
        private String end_time;
        private String active_province;
        private String age_group;

        /**
         * Kept apart from age_group: one is a single string and the other a list, and nothing here
         * keeps them in step, so setting one leaves the other unchanged.
         */
        private List<String> ageGroup;
        /**
         * Not derived from actFeedback; the count and the list's size are set independently and
         * can differ.
         */
        private int feedbackNum;
        private int isCollection;
        /**
         * Both prices are stored exactly as given, and no setter compares minPrice with maxPrice.
         */
        private double maxPrice;
        private double minPrice;
        private String notice_content;
        private String orgId;
        private String title;
        private String url_address;
        private String share_url;

        /**
         * The elements are the same type that ActivityFeedBackBean.getData returns, so a list from
         * that bean fits this field without conversion.
         */
        private List<ActivityFeedBackBean.DataEntity> actFeedback;

        /**
         * Stores the caller's list reference itself, not a copy, so later changes to that list
         * show through getActFeedback.
         */
        public void setActFeedback(List<ActivityFeedBackBean.DataEntity> actFeedback) {
            this.actFeedback = actFeedback;
        }

        @Data
        public static class ActOrgInfoEntity implements Serializable {
            /**
             * Written by hand in place of Lombok's version. It reads each value through its
             * getter, and string concatenation prints null fields as the word null. For example,
             * an entity with only orgName set to "A" gives address=null, latitude=0.0, logo=null,
             * longitude=0.0, orgId=null, orgName=A, total_score=0.0.
             */
            @Override
            public String toString() {
                return "ActivityDetailBean.DataEntity.ActOrgInfoEntity(address=" + this.getAddress() + ", latitude=" + this.getLatitude() + ", logo=" + this.getLogo() + ", longitude=" + this.getLongitude() + ", orgId=" + this.getOrgId() + ", orgName=" + this.getOrgName() + ", total_score=" + this.getTotal_score() + ")";
            }

            private String address;
            /**
             * The coordinates and the score are primitive doubles, so an unset value reads as 0.0
             * and cannot be told apart from a real zero.
             */
            private double latitude;
            private String logo;
            private double longitude;
            private String orgId;

            private String orgName;
            private double total_score;


            public String getAddress() {
                return address;
            }

            public double getLatitude() {
                return latitude;
            }

            public String getLogo() {
                return logo;
            }

            public double getLongitude() {
                return longitude;
            }

            public String getOrgId() {
                return orgId;
            }

            public String getOrgName() {
                return orgName;
            }

            public double getTotal_score() {
                return total_score;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }

            public void setOrgId(String orgId) {
                this.orgId = orgId;
            }

            public void setOrgName(String orgName) {
                this.orgName = orgName;
            }

            public void setTotal_score(double total_score) {
                this.total_score = total_score;
            }
        }

        public ActOrgInfoEntity getActOrgInfo() {
            return actOrgInfo;
        }

        public int getAct_id() {
            return act_id;
        }

        public String getAct_img() {
            return act_img;
        }

        public String getActive_address() {
            return active_address;
        }

        public String getActive_area() {
            return active_area;
        }

        public String getActive_city() {
            return active_city;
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

        public String getAge_group() {
            return age_group;
        }

        public List<String> getAgeGroup() {
            return ageGroup;
        }

        public int getFeedbackNum() {
            return feedbackNum;
        }

        public int getIsCollection() {
            return isCollection;
        }

        public double getMaxPrice() {
            return maxPrice;
        }

        public double getMinPrice() {
            return minPrice;
        }

        public String getNotice_content() {
            return notice_content;
        }

        public String getOrgId() {
            return orgId;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl_address() {
            return url_address;
        }

        public String getShare_url() {
            return share_url;
        }

        public List<ActivityFeedBackBean.DataEntity> getActFeedback() {
            return actFeedback;
        }

        public void setActOrgInfo(ActOrgInfoEntity actOrgInfo) {
            this.actOrgInfo = actOrgInfo;
        }

        public void setAct_id(int act_id) {
            this.act_id = act_id;
        }

        public void setAct_img(String act_img) {
            this.act_img = act_img;
        }

        public void setActive_address(String active_address) {
            this.active_address = active_address;
        }

        public void setActive_area(String active_area) {
            this.active_area = active_area;
        }

        public void setActive_city(String active_city) {
            this.active_city = active_city;
        }

        public void setActive_province(String active_province) {
            this.active_province = active_province;
        }

        public void setAgeGroup(List<String> ageGroup) {
            this.ageGroup = ageGroup;
        }

        public void setAge_group(String age_group) {
            this.age_group = age_group;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setFeedbackNum(int feedbackNum) {
            this.feedbackNum = feedbackNum;
        }

        public void setIsCollection(int isCollection) {
            this.isCollection = isCollection;
        }

        public void setMaxPrice(double maxPrice) {
            this.maxPrice = maxPrice;
        }

        public void setMinPrice(double minPrice) {
            this.minPrice = minPrice;
        }

        public void setNotice_content(String notice_content) {
            this.notice_content = notice_content;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl_address(String url_address) {
            this.url_address = url_address;
        }

        @Override
        public String toString() {
            // Concatenating getActOrgInfo() invokes ActOrgInfoEntity.toString above. Concatenating
            // getActFeedback() invokes List.toString, which prints each entry through
            // ActivityFeedBackBean.DataEntity.toString. A null organizer or a null list prints as
            // null.
            return "ActivityDetailBean.DataEntity(actOrgInfo=" + this.getActOrgInfo() + ", act_id=" + this.getAct_id() + ", act_img=" + this.getAct_img() + ", active_address=" + this.getActive_address() + ", active_area=" + this.getActive_area() + ", active_city=" + this.getActive_city() + ", start_time=" + this.getStart_time() + ", end_time=" + this.getEnd_time() + ", active_province=" + this.getActive_province() + ", age_group=" + this.getAge_group() + ", ageGroup=" + this.getAgeGroup() + ", feedbackNum=" + this.getFeedbackNum() + ", isCollection=" + this.getIsCollection() + ", maxPrice=" + this.getMaxPrice() + ", minPrice=" + this.getMinPrice() + ", notice_content=" + this.getNotice_content() + ", orgId=" + this.getOrgId() + ", title=" + this.getTitle() + ", url_address=" + this.getUrl_address() + ", share_url=" + this.getShare_url() + ", actFeedback=" + this.getActFeedback() + ")";
        }
    }
}
