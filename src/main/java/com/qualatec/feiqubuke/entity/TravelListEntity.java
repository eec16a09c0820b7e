/*
 * Types each list item as the travel detail's DataEntity, inheriting every field unchanged.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 旅行列表实体类（列表项与旅行详情同形）
 */
public class TravelListEntity extends ListEntity<TravelListEntity.DataEntity> {

    public static class DataEntity extends TravelContentEntity.DataEntity {
    }
}
