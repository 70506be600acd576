/*
 * Callback contract of four methods delivering a label list, two search strings, an int-string-int
 * triple and a DateBean.
 */
package com.obbelor.central.back;

import com.obbelor.central.entity.DateBean;
import com.obbelor.central.entity.InterestLabelEntity;

import java.util.List;

/**
 * 兴趣回调
 */
public interface InterestCallBack {
    void move(List<InterestLabelEntity> leftMap);

    void search(String text, String orgName);

    void checkDistanc(int dis, String orgIds, int i);

    void change(DateBean dateBean);
}
