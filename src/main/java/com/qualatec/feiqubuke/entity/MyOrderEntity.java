/*
 * List response for order records. Each DataEntity holds the order's reserve id, state and
 * creation date, the sofa's id and address, and the names and image ids of both the shopkeeper and
 * the user, all as strings with plain accessors.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 我的订单列表实体类
 */
public class MyOrderEntity extends ListEntity<MyOrderEntity.DataEntity> {

    /**
     * Not Serializable, unlike the rows built on PicturesEntity, so these rows cannot go into an
     * Intent as a Serializable extra without changing the class.
     */
    public static class DataEntity {

        /**
         * Only a creation date is kept here, with no separate time field as other rows have.
         */
        private String createDate;
        private String reserveId;
        /**
         * Shopkeeper fields sit beside the user fields, so one row describes both sides of the
         * order.
         */
        private String shopkeeperUserImage;
        private String shopkeeperUsername;
        private String sofaAddr;
        private String sofaId;
        /**
         * State is a plain string; this class neither restricts nor interprets its values.
         */
        private String state;
        private String userId;
        private String userImage;
        private String username;

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getReserveId() {
            return reserveId;
        }

        public void setReserveId(String reserveId) {
            this.reserveId = reserveId;
        }

        public String getShopkeeperUserImage() {
            return shopkeeperUserImage;
        }

        public void setShopkeeperUserImage(String shopkeeperUserImage) {
            this.shopkeeperUserImage = shopkeeperUserImage;
        }

        public String getShopkeeperUsername() {
            return shopkeeperUsername;
        }

        public void setShopkeeperUsername(String shopkeeperUsername) {
            this.shopkeeperUsername = shopkeeperUsername;
        }

        public String getSofaAddr() {
            return sofaAddr;
        }

        public void setSofaAddr(String sofaAddr) {
            this.sofaAddr = sofaAddr;
        }

        public String getSofaId() {
            return sofaId;
        }

        public void setSofaId(String sofaId) {
            this.sofaId = sofaId;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserImage() {
            return userImage;
        }

        public void setUserImage(String userImage) {
            this.userImage = userImage;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
