/*
 * List response for the supporters of an entry. Each DataEntity carries the supporter's id, name
 * and image id, extra content and comment text, and creation date and time, all as strings with
 * plain accessors.
 */
package com.qualatec.feiqubuke.entity;

import java.io.Serializable;

/**
 * 圆梦支持（服务支持）列表实体类
 */
public class DreamSupportEntity extends ListEntity<DreamSupportEntity.DataEntity> {

    /**
     * Serializable, so rows can be passed in Intent extras or Bundles. Subclasses such as
     * DreamCoinSupportEntity.DataEntity inherit this, and any field added here must be
     * serializable as well.
     */
    public static class DataEntity implements Serializable {

        private String createDate;
        private String createTime;
        private String extComment;
        private String extContent;
        private String imageId;
        private String userId;
        private String username;

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getExtComment() {
            return extComment;
        }

        public void setExtComment(String extComment) {
            this.extComment = extComment;
        }

        public String getExtContent() {
            return extContent;
        }

        public void setExtContent(String extContent) {
            this.extContent = extContent;
        }

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
