/*
 * Holds one travel post as a mutable bean: ObjectEntity is parameterized with the nested
 * DataEntity, so a single-object response carries these fields plus whatever DataEntity inherits
 * from PicturesEntity. Every field is a string except the two counters and the praised flag, and
 * no setter validates or converts its value.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 旅行详情实体类
 */
public class TravelContentEntity extends ObjectEntity<TravelContentEntity.DataEntity> {

    /**
     * Shared by the detail and list entities; TravelListEntity.DataEntity extends this type
     * unchanged, so any field added here appears in both.
     */
    public static class DataEntity extends PicturesEntity {

        private String sysId;
        private String userId;
        private String username;
        private String imageId;
        private String gender;
        /**
         * The date and time are kept as separate raw strings; nothing here parses or combines
         * them.
         */
        private String createDate;
        private String createTime;
        private String startAddress;
        private String destAddress;
        /**
         * The start and end dates are plain strings, so nothing checks that endDate follows
         * startDate.
         */
        private String startDate;
        private String endDate;
        private String content;
        private String location;
        /**
         * Counters default to 0 when absent, and their setters accept any int, negatives included.
         */
        private int praiseNum;
        private int commentNum;
        /**
         * Defaults to false when the value is never set.
         */
        private boolean praised;

        public String getSysId() {
            return sysId;
        }

        public void setSysId(String sysId) {
            this.sysId = sysId;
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

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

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

        public String getStartAddress() {
            return startAddress;
        }

        public void setStartAddress(String startAddress) {
            this.startAddress = startAddress;
        }

        public String getDestAddress() {
            return destAddress;
        }

        public void setDestAddress(String destAddress) {
            this.destAddress = destAddress;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        /**
         * This boolean getter uses a get prefix, which JavaBeans naming still accepts, so the
         * property name stays praised.
         */
        public boolean getPraised() {
            return praised;
        }

        public void setPraised(boolean praised) {
            this.praised = praised;
        }
    }
}
