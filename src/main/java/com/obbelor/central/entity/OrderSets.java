/*
 * Serializable data holder for one order, with course-order fields (course list, prices, state,
 * cancellation details) and activity-order fields (type plus one activity item); Lombok @Data
 * generates getters, setters, equals, hashCode and toString.
 */
package com.obbelor.central.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class OrderSets implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1202474362723290059L;
    /* 课程订单 */
    private int course_sorce;
    private List<CoursesMessage> courses;
    private long create_time;
    private String order_id;
    private double orderprice;
    private double pay_price;
    private int state;
    private String phone;
    private String user_feedback;
    private String cancel_reason;
    private boolean has_cancel = false;
    private String org_name;
    private String org_id;
    /**
     * Starts as an empty string, not null.
     */
    private String isCompleted = "";
    /* 活动订单 */
    private int orderType;
    private OrderActItemEntity orderActItem;

    /**
     * Also Serializable, so it serializes together with its enclosing order.
     */
    @Data
    public static class OrderActItemEntity implements Serializable {
        private int act_id;
        private String act_img;
        private String active_address;
        private String active_area;
        private String active_city;
        private String active_province;
        private String costId;
        private String costName;
        /**
         * Defaults to 0.0 when no cost is set.
         */
        private double costPrice = 0.0;
        private String num;
        private int num_limit;
        private String orgId;
        private String orgLogo;
        private String orgName;
        private String payMobile;
        private String payName;
        private String title;
        private String isActComment = "";
    }
}
