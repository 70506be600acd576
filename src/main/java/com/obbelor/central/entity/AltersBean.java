/*
 * Pairs an integer type with an order_id string; @Data generates accessors, equals and hashCode.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class AltersBean {

    private int type;
    private String order_id;

}
