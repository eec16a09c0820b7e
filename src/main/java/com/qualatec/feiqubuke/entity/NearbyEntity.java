/*
 * List response for nearby users, each row giving a user's sysId, name, gender and image id as
 * plain strings.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 附近的人实体类
 */
public class NearbyEntity extends ListEntity<NearbyEntity.DataEntity> {

    /**
     * Identifies the user by sysId, whereas SupportUserEntity rows use userId.
     */
    public static class DataEntity {

        /**
         * Gender is a string whose values this class does not check.
         */
        private String gender;
        private String imageId;
        private String sysId;
        private String username;

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public String getSysId() {
            return sysId;
        }

        public void setSysId(String sysId) {
            this.sysId = sysId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
