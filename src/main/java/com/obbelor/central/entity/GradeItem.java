/*
 * One reply shape serves both lists; each entry can be built empty, or with gradeName, id and name
 * in that order, through the Lombok constructors.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 年级列表、班级列表
 */
@Data
public class GradeItem {

    private int code;
    private String message;
    private String AccessToken;
    private List<DataEntity> data;

    /**
     * 年级条目用gradeName，班级条目用name
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class DataEntity {
        private String gradeName;
        private int id;
        private String name;
    }
}
