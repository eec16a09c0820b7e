package com.qualatec.feiqubuke.entity;

/**
 * 热门目的地列表实体类
 */
public class DestinationEntity extends ListEntity<DestinationDataEntity> {
}
