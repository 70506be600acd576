/*
 * Response bean for activity categories: the outer class gets full @Data, while each category gets
 * only getters and setters for its icon path, numeric id, name and tree_id string.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class ActivityCategoryBean {


    /**
     * code : 200
     * message : success
     * AccessToken : <access_token>
     * data : [{"icon":"/Public/Home/index/images/p_wenHua_new.png","id":6,"name":"艺术","tree_id":"1,2,3,4,5"},{"icon":"/Public/Home/index/images/p_ticaho_new.png","id":7,"name":"体育健身","tree_id":"11,12,13"},{"icon":"/Public/Home/index/images/p_quyi_new.png","id":8,"name":"曲艺","tree_id":"8,9,10"},{"icon":"/Public/Home/index/images/p_wenHua_new.png","id":16,"name":"营销活动","tree_id":"0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16"}]
     */

    private int code;
    private String message;
    private String AccessToken;
    private List<DataEntity> data;

    @Getter
    @Setter
    public static class DataEntity {
        /**
         * icon : /Public/Home/index/images/p_wenHua_new.png
         * id : 6
         * name : 艺术
         * tree_id : 1,2,3,4,5
         */

        private String icon;
        private int id;
        private String name;
        /**
         * A single comma-separated string such as "8,9,10"; callers must split it to get the
         * individual ids.
         */
        private String tree_id;

    }
}
