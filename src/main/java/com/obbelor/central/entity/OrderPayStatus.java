/*
 * Serializable payment status of one order; the primitive create_time and status default to 0 when
 * unset.
 */
package com.obbelor.central.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class OrderPayStatus implements Serializable {

    private String order_id;
    private int status;
    private long create_time;
    private double price;
    private String course_id;
}
