/*
 * Upload response whose data object holds just one sysId string; SofaEntity reuses this same
 * shape.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 上传图片的应答实体类
 */
public class ImageEntity extends ObjectEntity<ImageEntity.DataEntity> {

    public static class DataEntity {

        private String sysId;

        public String getSysId() {
            return sysId;
        }

        public void setSysId(String sysId) {
            this.sysId = sysId;
        }
    }
}
