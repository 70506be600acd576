/*
 * Describes one works entry with its images, counters, recommend flag, title and pixel size;
 * Lombok @Data generates the accessors.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class MyWorks {
 private String works_id;
    private String works_img;
    /**
     * Boxed Long, so this can be null, unlike the int counters, which default to 0.
     */
    private Long create_time;
    private int collection_num;
    private int comment_num;
    private int commend_num;
    private int isRecommend;
    private String pic_ids;
    private String title;
    private String user_type;
    private int width;
    private int height;

}
