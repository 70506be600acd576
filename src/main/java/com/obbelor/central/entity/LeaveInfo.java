/*
 * Serializable record of a leave request: course name and id, start, end and creation times as
 * longs, the reason, and userId and tId strings.
 */
package com.obbelor.central.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * @Description:请假信息
 */
@Data
public class LeaveInfo implements Serializable{
    private String courseName;
    private String course_id;
    private long leave_start;
    private long leave_end;
    private String leave_reason;
    private long create_time;
    private String userId;
    private String tId;
}
