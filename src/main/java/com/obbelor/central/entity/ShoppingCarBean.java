/*
 * Holds one shopping-cart entry's course, school, teacher and user details as a mutable bean. Each
 * of its seventeen fields has one getter that returns it and one setter that overwrites it, with
 * no checks and no derived values, so unset fields keep Java's defaults of null, 0 or 0.0.
 */
package com.obbelor.central.entity;

public class ShoppingCarBean {
    private String address;
    /**
     * Kept as a long, unlike the class start and end times below, which are strings, so callers
     * must format it themselves; it reads 0 until set.
     */
    private long begin_date;
    private int class_num;
    private String classes_end_time;
    private String classes_start_time;
    private String courseName;
    /**
     * The course ID is a String while user_id below is an int, so the two identifiers cannot be
     * compared or swapped without converting one of them.
     */
    private String course_id;
    private String cover_url;
    private int enrollment_num;
    private String join_time;
    /**
     * A plain int with no bounds check, so zero or a negative count passed to the setter is stored
     * as given.
     */
    private int num;
    private String orgName;
    /**
     * Stored as a double, so an amount such as 0.1 is held in binary floating point and may not
     * print as the exact decimal that was set.
     */
    private double price;
    private String schoolName;
    private String subTitle;
    private String teacherName;
    private int user_id;

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getBegin_date() {
        return this.begin_date;
    }

    public void setBegin_date(long begin_date) {
        this.begin_date = begin_date;
    }

    public int getClass_num() {
        return this.class_num;
    }

    public void setClass_num(int class_num) {
        this.class_num = class_num;
    }

    public String getClasses_end_time() {
        return this.classes_end_time;
    }

    public void setClasses_end_time(String classes_end_time) {
        this.classes_end_time = classes_end_time;
    }

    public String getClasses_start_time() {
        return this.classes_start_time;
    }

    public void setClasses_start_time(String classes_start_time) {
        this.classes_start_time = classes_start_time;
    }

    public String getCourseName() {
        return this.courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourse_id() {
        return this.course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getCover_url() {
        return this.cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public int getEnrollment_num() {
        return this.enrollment_num;
    }

    public void setEnrollment_num(int enrollment_num) {
        this.enrollment_num = enrollment_num;
    }

    public String getJoin_time() {
        return this.join_time;
    }

    public void setJoin_time(String join_time) {
        this.join_time = join_time;
    }

    public int getNum() {
        return this.num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getOrgName() {
        return this.orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public double getPrice() {
        return this.price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getSchoolName() {
        return this.schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTeacherName() {
        return this.teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getUser_id() {
        return this.user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
