/*
 * List response for supporters, each row holding an image id, user id and username as strings.
 * FollowListEntity and PersonalSearchResultEntity reuse this row.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 支持者（点赞用户）列表实体类
 */
public class SupportUserEntity extends ListEntity<SupportUserEntity.DataEntity> {

    /**
     * Not Serializable, so subclasses such as the follow-list row are not either.
     */
    public static class DataEntity {

        private String imageId;
        private String userId;
        private String username;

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
