/*
 * Teacher basic info with Lombok-generated accessors and a constructor taking all four fields in
 * order.
 */
package com.obbelor.central.entity;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 老师 基本信息
 */
@Data
@AllArgsConstructor
public class TeacherBasicInfoBean {
    private int teacher_id;
    private String name;
    private String headerimg;
    private String introduce_info;
}
