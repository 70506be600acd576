/*
 * Holds a recommendation result made of a code, a message and a list of fileSet items. @Data
 * covers only these outer fields, so the nested fileSet class writes its own getters and setters.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

@Data
public class SmartRecommendList {

    private int code;
    private String message;
    private List<fileSet> fileSet;

    /**
     * Inner non-static class, so each instance belongs to an enclosing SmartRecommendList; every
     * field is kept as a String, stars_level and EndTime included, with no parsing.
     */
    public class fileSet{
        private String CourseId;
        private String cover_url;
        private String CourseName;

        private String stars_level;
        private String shoucang;
        private String EndTime;
        private String classId;

        /**
         * Accessor names capitalize the first letter, so getCourseId and setCourseId map onto the
         * field CourseId, just as getEndTime and setEndTime do onto EndTime.
         */
        public String getCourseId() {
            return CourseId;
        }

        public void setCourseId(String courseId) {
            CourseId = courseId;
        }

        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public String getCourseName() {
            return CourseName;
        }

        public void setCourseName(String courseName) {
            CourseName = courseName;
        }

        public String getStars_level() {
            return stars_level;
        }

        public void setStars_level(String stars_level) {
            this.stars_level = stars_level;
        }

        public String getShoucang() {
            return shoucang;
        }

        public void setShoucang(String shoucang) {
            this.shoucang = shoucang;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String endTime) {
            EndTime = endTime;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }
    }

}
