/*
 * Lombok @Data bean mirroring a JSON response with a status code, a message, an access token and a
 * list of cost options. Each option has an id, an enrollment count, a name, a limit and a price;
 * both classes are Serializable, so they can be put in an Intent or Bundle extra.
 */
package com.obbelor.central.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 活动详情-活动阶段-report
 */

@Data
public class ActCostBean implements Serializable{

    /**
     * code : 200
     * message : success
     * AccessToken : <access_token>
     * data : [{"costId":"4ede7662ae8f407e88756e26651a188a","enroll_num":0,"name":"1元","num_limit":0,"price":1},{"costId":"49202585470848cb93a409392384d5c0","enroll_num":0,"name":"2元","num_limit":0,"price":2},{"costId":"51e48af4653a448a83565a33ea0c060c","enroll_num":0,"name":"3元","num_limit":0,"price":3},{"costId":"15c5b7ae0aa249a1aefb97a097e13f0b","enroll_num":0,"name":"4元","num_limit":0,"price":4}]
     */

    private int code;
    private String message;
    /**
     * The capitalised name matches the AccessToken key in the sample response, so field-name JSON
     * binding maps it without renaming.
     */
    private String AccessToken;
    private List<DataEntity> data;

    @Data
    public static class DataEntity implements Serializable{
        /**
         * costId : 4ede7662ae8f407e88756e26651a188a
         * enroll_num : 0
         * name : 1元
         * num_limit : 0
         * price : 1.0
         */

        private String costId;
        private int enroll_num;
        private String name;
        private int num_limit;
        /**
         * Price is a double, so an integer price of 1 in the response is held as 1.0.
         */
        private double price;
    }
}
