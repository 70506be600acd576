/*
 * Pairs a code and message with an OrderData payload; @Data generates accessors, equals and
 * toString.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class ConfirmOrderBean {

    private int code;
    private String message;
    private OrderData data;

}
