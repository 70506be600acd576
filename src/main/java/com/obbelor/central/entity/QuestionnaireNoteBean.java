/*
 * Message record whose content field nests a MsgNoteEntity; @Data supplies the accessors.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class QuestionnaireNoteBean {
    private String id;
    private String msgId;
    private String msgType;
    private String userId;
    private MsgNoteEntity content;
}
