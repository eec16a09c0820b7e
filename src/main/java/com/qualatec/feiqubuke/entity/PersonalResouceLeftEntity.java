/*
 * List response reusing DreamContentEntity.DataEntity as its row, with no extra fields.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 个人资源列表实体类
 */
public class PersonalResouceLeftEntity extends ListEntity<PersonalResouceLeftEntity.DataEntity> {

    public static class DataEntity extends DreamContentEntity.DataEntity {
    }
}
