/*
 * List response whose rows reuse DestinationDataEntity unchanged.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 搜索地区实体类
 */
public class SearchAreaEntity extends ListEntity<SearchAreaEntity.DataEntity> {

    public static class DataEntity extends DestinationDataEntity {
    }
}
