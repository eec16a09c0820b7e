/*
 * List response whose rows are DreamContentEntity.DataEntity with nothing added.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 个人圆梦列表实体类
 */
public class PersonalDreamLeftEntity extends ListEntity<PersonalDreamLeftEntity.DataEntity> {

    public static class DataEntity extends DreamContentEntity.DataEntity {
    }
}
