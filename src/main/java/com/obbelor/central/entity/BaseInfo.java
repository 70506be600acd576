/*
 * Carries a code, message, ProductInfo list and access token, plus Id, orgName and the isChoosed
 * and isEditing flags; @Data adds the accessors.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;

@Data
public class BaseInfo {

    private int code;
    private String message;
    private List<ProductInfo> courseSets;
    private String AccessToken;
    protected String Id;
    protected String orgName;

    /**
     * 是否选中
     */
    protected boolean isChoosed;
    /**
     * 是否是编辑状态
     */
    protected boolean isEditing;

    public BaseInfo(){

    }

    /**
     * Sets only Id and orgName; every other field keeps its default, so both flags start false.
     */
    public BaseInfo(String Id, String orgName) {
        this.Id = Id;
        this.orgName = orgName;
    }

}
