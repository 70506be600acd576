/*
 * Response wrapper pairing a status code, message and access token with a list of carousel
 * entries.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

@Data
public class AdCarouseListBean {
    private int code;
    private String message;
    private String AccessToken;
    private List<AdCarouseBean> adCarouselFigureInfoList;


}
