/*
 * Lombok @Data holder for order, organization and course identifiers, a failure code and reason, a
 * price and a data string.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class BasicData {
    private String order_id;
    private String org_id;
    private String org_name;
    private String courseName;
    private int course_id;
    private int fail_code;
    private String fail_reason;
    private double pay_price;
    private String data;
}
