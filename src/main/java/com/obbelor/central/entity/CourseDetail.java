/*
 * Course details shown to a user: status, type, price, whether bought, collected or in cart, the
 * school or organization, grade and age groups.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

/**
 * Lombok names the boolean inCart getter isInCart(), while the int flags isBuy and isCollect get
 * getIsBuy() and getIsCollect().
 */
@Data
public
class CourseDetail {
    /**
     * 课程状态
     */
    private int courseStatus;

    /**
     * 课程类型
     */
    private int courseType;
    /**
     * 课程价格
     */
    private double price;

    /**
     * 是否购买
     */
    private int isBuy;

    /**
     * 是否收藏？
     */
    private int isCollect;

    /**
     * 是否添加购物车
     */
    private boolean inCart;

    /**
     * 学校/机构id
     */
    private String schoolId;

    /**
     * 学校/机构名称
     */
    private String orgName;

    /**
     * 对应年级
     */
    private String gradeId;
    private String gradeName;

    /**
     * 适龄
     */
    private List<String> ageGroups;
    private List<String> grade_Id;
}
