/*
 * Holds four string fields, stream_id, app_scheme, order_string and data; @Data generates getters
 * and setters.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class AlipayOrderData {

    private String stream_id;
    private String app_scheme;
    private String order_string;
    private String data;

}
