package com.qualatec.feiqubuke.entity;

/**
 * 发布/修改沙发的应答实体类（data 只有 sysId，与 ImageEntity 同形）
 */
public class SofaEntity extends ImageEntity {
}
