/*
 * Carousel entry with link, image URL, name, an int type and ids for an activity, organisation and
 * course.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class AdCarouseBean {
    private String id;
    private String ad_url;
    private int type;
    private String objectId;
    private String activity_id;
    private String org_id;
    private String course_id;
    private String image_url;
    private String name;

}
