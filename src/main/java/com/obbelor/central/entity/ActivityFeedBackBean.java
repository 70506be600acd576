/*
 * Holds a list of feedback entries for an activity, next to the same code, message and AccessToken
 * fields that the detail bean carries. Each accessor reads or writes a single field, and the list
 * passed to setData is kept by reference. Its DataEntity is also the element type of
 * ActivityDetailBean.DataEntity's actFeedback, so changes to its fields or its toString show up in
 * both beans.
 */
package com.obbelor.central.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * @Use: 活动的反馈实体
 */

@Data
public class ActivityFeedBackBean implements Serializable {
    /**
     * Hand-written, so Lombok does not generate toString for this class; the data list prints
     * through List.toString and each entry's own toString, or as null when no list was set.
     */
    @Override
    public String toString() {
        return "ActivityFeedBackBean(code=" + this.getCode() + ", message=" + this.getMessage() + ", AccessToken=" + this.getAccessToken() + ", data=" + this.getData() + ")";
    }

    private int code;
    private String message;
    private String AccessToken;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getAccessToken() {
        return AccessToken;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public void setAccessToken(String AccessToken) {
        this.AccessToken = AccessToken;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Stores the given list reference directly, so the caller and this bean share the same list.
     */
    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A null list stays null and getData returns it as is, so callers need a null check before
     * iterating.
     */
    private List<DataEntity> data;

    @Data
    public static class DataEntity implements Serializable {

        /**
         * Prints each field through its getter; for example, an entry with only content set to
         * "ok" prints actId=0, content=ok, time=0 and null for the remaining fields.
         */
        @Override
        public String toString() {
            return "ActivityFeedBackBean.DataEntity(actId=" + this.getActId() + ", content=" + this.getContent() + ", time=" + this.getTime() + ", userId=" + this.getUserId() + ", userName=" + this.getUserName() + ", headImg=" + this.getHeadImg() + ")";
        }

        private int actId;
        private String content;
        /**
         * actId and time are primitive ints, so an unset value reads as 0 and cannot be told apart
         * from a stored zero.
         */
        private int time;
        private String userId;
        private String userName;
        private String headImg;

        public int getActId() {
            return actId;
        }

        public String getContent() {
            return content;
        }

        public int getTime() {
            return time;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setActId(int actId) {
            this.actId = actId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
