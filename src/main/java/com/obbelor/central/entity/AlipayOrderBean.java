/*
 * Pairs a code and message with a nested AlipayOrderData payload; @Data supplies the accessors.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class AlipayOrderBean {

    private int code;
    private String message;
    private AlipayOrderData data;

}
