package com.obbelor.central.entity;

// Fully qualified, since this class itself is named Data
@lombok.Data
public class Data {

    private String order_id;
    private String courseName;
    private String course_id;
    private String fail_code;
    /**
     * pay_price is held as text, unlike the double price in CourseSetEntity, so it must be parsed
     * before any arithmetic.
     */
    private String pay_price;


}
