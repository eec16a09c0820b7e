/*
 * Reuses the fields of DreamSupportEntity.DataEntity unchanged as the row type for coin support
 * lists.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 圆梦币支持列表实体类
 */
public class DreamCoinSupportEntity extends ListEntity<DreamCoinSupportEntity.DataEntity> {

    public static class DataEntity extends DreamSupportEntity.DataEntity {
    }
}
