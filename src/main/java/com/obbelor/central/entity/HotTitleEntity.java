/*
 * Lombok-generated accessors and equality over a title string and title_id integer.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class HotTitleEntity {
    String title;
    int title_id;
}
