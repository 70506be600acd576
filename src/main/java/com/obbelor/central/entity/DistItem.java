/*
 * Named option holding either an order type or a time, depending on the constructor used.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class DistItem {

    String name;
    int order_type;
    String time;
    int screening_type;

    /**
     * Leaves time null and screening_type 0; the String constructor instead leaves order_type 0.
     */
    public DistItem(String name, int order_type) {
        this.name = name;
        this.order_type = order_type;
    }

    public DistItem(String name, String time) {
        this.name = name;
        this.time = time;
    }
}
