/*
 * Lombok generates accessors and a constructor taking name, then s_price.
 */
package com.obbelor.central.entity;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class FilterPriceItem {
    String name;
    int s_price;
}
