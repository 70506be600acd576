/*
 * Lombok @Data holder pairing a stream id with an order string.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class CardOrderData {
    private String stream_id;
    private String order_string;
}
