/*
 * List response for album pictures whose rows each carry just one picId string, with no selection
 * state.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 相册图片列表实体类
 */
public class PhotoListEntity extends ListEntity<PhotoListEntity.DataEntity> {

    public static class DataEntity {

        private String picId;

        public String getPicId() {
            return picId;
        }

        public void setPicId(String picId) {
            this.picId = picId;
        }
    }
}
