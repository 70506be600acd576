/*
 * Pairs an order id with a price; Lombok @Data generates the accessors.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class MultiPay {

    private String order_id;
    private double price;
}
