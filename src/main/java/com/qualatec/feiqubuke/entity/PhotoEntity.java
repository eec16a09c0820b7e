/*
 * Local model pairing an image id with a selection flag that defaults to false.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 相册中的一张图片（本地模型，isSelect 为是否选中）
 */
public class PhotoEntity {

    private String imgId;
    private boolean isSelect;

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The setter is named setIsSelect while the getter is isSelect, so bean-style tools see them
     * as two different properties.
     */
    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
