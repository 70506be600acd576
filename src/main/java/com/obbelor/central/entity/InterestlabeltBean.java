/*
 * Holds a code, message and AccessToken plus two lists: InterestLabelEntity items in
 * myInterestTitle and CalendarCourseEntity items in data.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

@Data
public class InterestlabeltBean {
    private int code;
    private String message;
    private String AccessToken;
    private List<InterestLabelEntity> myInterestTitle;
    private List<CalendarCourseEntity> data;
}
