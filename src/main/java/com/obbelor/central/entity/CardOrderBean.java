/*
 * Pairs a code and message with a CardOrderData payload; @Data generates the accessors.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class CardOrderBean {

    private int code;
    private String message;
    private CardOrderData data;

}
