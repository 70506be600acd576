/*
 * Models a response made of a status code, a message, an access token and a list of page entries.
 * Each entry carries a name, a type, several id strings and a creation time. Lombok generates the
 * outer class's accessors, and the nested entry class writes out its own.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

@Data
public class ShowMePageBean {

    private int code;

    private String message;

    private List<ShowDataPageBean> data;

    private String AccessToken;

    /**
     * Lombok does not generate an accessor when a method of that name already exists, so these
     * hand-written ones are used.
     */
    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    /**
     * This class has no Lombok annotation, so its equality is by identity. The outer class's
     * generated equals therefore only matches lists that hold the same entry objects.
     */
    public static class ShowDataPageBean{
        private String name;
        private String type;
        private String att_id;
        private String id;
        private String course_id;
        /**
         * Boxed, so it stays null when unset rather than zero.
         */
        private Long create_time;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAtt_id() {
            return att_id;
        }

        public void setAtt_id(String att_id) {
            this.att_id = att_id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCourse_id() {
            return course_id;
        }

        public void setCourse_id(String course_id) {
            this.course_id = course_id;
        }

        public Long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(Long create_time) {
            this.create_time = create_time;
        }
    }


}
