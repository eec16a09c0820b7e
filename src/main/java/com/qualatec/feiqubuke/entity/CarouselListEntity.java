package com.qualatec.feiqubuke.entity;

/**
 * 轮播图列表实体类
 */
public class CarouselListEntity extends ListEntity<CarouselListDateEntity> {
}
