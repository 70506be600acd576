/*
 * Serializable order summary that ties an order id and price to the organization it belongs to.
 */
package com.obbelor.central.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class OrderList implements Serializable {

    private String order_id;
    private String org_name;
    private String org_id;
    private double price;
}
