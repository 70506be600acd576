/*
 * A course schedule entry: ids, title, text date and start/end times, and a long time.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public
class CoursePlan {
    private String courseId;
    private String date;
    private String start_time;
    private String end_time;
    private String id;
    private String title;

    private long time;
}
