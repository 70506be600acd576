/*
 * Callback delivering a chosen DistItem together with an integer type code.
 */
package com.obbelor.central.back;

import com.obbelor.central.entity.DistItem;

/**
 * 课程列表点完代表下单
 */
public interface SearchCourseBack {

    void onSetData(DistItem entity,int type);
}
