/*
 * Message wrapper that pairs id, type and user fields with a MsgNoteEntity payload, with
 * Lombok-generated accessors and equality.
 */
package com.obbelor.central.entity;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@ToString
public class ClassNoteBean {
    private String id;
    private String msgId;
    private String msgType;
    private String userId;
    private MsgNoteEntity content;
}
