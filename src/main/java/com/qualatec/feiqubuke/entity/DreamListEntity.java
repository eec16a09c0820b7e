/*
 * List response whose rows add nothing to DreamContentEntity.DataEntity.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 圆梦列表实体类（列表项与圆梦详情同形）
 */
public class DreamListEntity extends ListEntity<DreamListEntity.DataEntity> {

    public static class DataEntity extends DreamContentEntity.DataEntity {
    }
}
