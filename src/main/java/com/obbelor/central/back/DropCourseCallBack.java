/*
 * Single-method callback handing back a reason string and a type string.
 */
package com.obbelor.central.back;

/**
 * 退课
 */
public interface DropCourseCallBack {
    void onCallback(String reason,String type);
}
