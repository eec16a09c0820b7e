package com.qualatec.feiqubuke.entity;

/**
 * 国家/地区列表实体类
 */
public class CountryListEntity extends ListEntity<CountryListDataEntity> {
}
