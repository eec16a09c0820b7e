/*
 * List response whose rows are SofaContent.DataEntity unchanged.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 沙发（房子&服务）列表实体类（列表项与沙发详情同形）
 */
public class SofaListEntity extends ListEntity<SofaListEntity.DataEntity> {

    public static class DataEntity extends SofaContent.DataEntity {
    }
}
