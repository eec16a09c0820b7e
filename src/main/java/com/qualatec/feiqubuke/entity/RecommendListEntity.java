package com.qualatec.feiqubuke.entity;

/**
 * 推荐列表实体类
 */
public class RecommendListEntity extends ListEntity<RecommendListDataEntity> {
}
