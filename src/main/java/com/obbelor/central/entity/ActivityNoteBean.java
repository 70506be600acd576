/*
 * Message-style note record whose accessors, equals, hashCode and toString come from Lombok's
 * @Data.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class ActivityNoteBean {
    private String id;
    private String msgId;
    private String msgType;
    private String userId;
    private MsgNoteEntity content;
}
