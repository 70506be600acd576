/*
 * Groups course entries under a name and an int title for list display.
 */
package com.obbelor.central.entity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class AdCourseListBean{
    private String couserName;
    private int imgTitle;
    /**
     * Starts as an empty ArrayList, so entries can be added without a null check.
     */
    private List<SingleCourseInfo> courBean = new ArrayList<>();
    public AdCourseListBean() {

    }
}
