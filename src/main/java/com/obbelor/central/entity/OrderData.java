/*
 * Lombok data holder pairing a stream id string with one nested Order_string object.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class OrderData {
    private String stream_id;
    private Order_string order_string;
}
