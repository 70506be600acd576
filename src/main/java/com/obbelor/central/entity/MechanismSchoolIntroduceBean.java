/*
 * Holds a code, a message and an org_feedback list of DetailPingJia entries, each carrying a
 * comment id, username, headerimg string, integer score, comment text and long comment_time.
 * Lombok generates accessors only for the outer fields; the nested class declares its own getters
 * and setters.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

/**
 * 最近点评（课程的学校的接口）
 */
@Data
public  class MechanismSchoolIntroduceBean {

    private int code;
    private String message;
    private List<DetailPingJia> org_feedback;
    /**
     * Non-static and package-private, so each instance belongs to an enclosing
     * MechanismSchoolIntroduceBean, and code outside this package cannot name the type.
     */
    class DetailPingJia {
        private int comment_id;
        private String username;
        private String headerimg;
        private int score;
        private String comment_info;
        private long comment_time;

        public int getComment_id() {
            return comment_id;
        }

        public void setComment_id(int comment_id) {
            this.comment_id = comment_id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getHeaderimg() {
            return headerimg;
        }

        public void setHeaderimg(String headerimg) {
            this.headerimg = headerimg;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getComment_info() {
            return comment_info;
        }

        public void setComment_info(String comment_info) {
            this.comment_info = comment_info;
        }

        public long getComment_time() {
            return comment_time;
        }

        public void setComment_time(long comment_time) {
            this.comment_time = comment_time;
        }
    }
}
