/*
 * Lombok bean for one uploaded file: its URL, id and name, all strings.
 */
package com.obbelor.central.entity;

import lombok.Data;

@Data
public class UploadWorksEntity {
    String file_url; //文件URL
    String id; //文件ID
    String name;   //文件名
}
