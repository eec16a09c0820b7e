/*
 * List response whose rows are SupportUserEntity.DataEntity with no added fields.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 关注列表实体类
 */
public class FollowListEntity extends ListEntity<FollowListEntity.DataEntity> {

    public static class DataEntity extends SupportUserEntity.DataEntity {
    }
}
