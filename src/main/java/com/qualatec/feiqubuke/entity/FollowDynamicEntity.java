/*
 * List response for the activity feed of followed users. Each DataEntity inherits the nine picture
 * slots from PicturesEntity and adds the entry's id and type, the author's id, name, image and
 * gender, and the publish time. It also holds trip fields (start and destination address, start
 * date, city), text content and location, a target coin count, praise and comment counters, and a
 * praised flag.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 关注的人的动态列表实体类
 */
public class FollowDynamicEntity extends ListEntity<FollowDynamicEntity.DataEntity> {

    /**
     * Being a PicturesEntity also makes this row Serializable, so every field here must stay
     * serializable; Strings, ints and booleans all are.
     */
    public static class DataEntity extends PicturesEntity {

        private String dynamicId;
        /**
         * dynamicType is a free string; nothing in this class restricts its values.
         */
        private String dynamicType;
        private String userId;
        private String username;
        private String userImage;
        private String gender;
        /**
         * Publish date and time arrive together in one string, unlike the split createDate and
         * createTime of other rows.
         */
        private String publishDateTime;
        private String startAddress;
        private String destAddress;
        /**
         * startDate is kept as text, with no date parsing or format check in this class.
         */
        private String startDate;
        private String city;
        private String content;
        private String location;
        /**
         * Counts are primitive ints, so a missing value reads as 0 rather than null, and praised
         * reads as false.
         */
        private int targetCoinCount;
        private int praiseNum;
        private int commentNum;
        /**
         * The accessor is named isPraised here, unlike getPraised in SofaContent.DataEntity, so
         * code that handles both row types must call different methods.
         */
        private boolean praised;

        public String getDynamicId() {
            return dynamicId;
        }

        public void setDynamicId(String dynamicId) {
            this.dynamicId = dynamicId;
        }

        public String getDynamicType() {
            return dynamicType;
        }

        public void setDynamicType(String dynamicType) {
            this.dynamicType = dynamicType;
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

        public String getUserImage() {
            return userImage;
        }

        public void setUserImage(String userImage) {
            this.userImage = userImage;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getPublishDateTime() {
            return publishDateTime;
        }

        public void setPublishDateTime(String publishDateTime) {
            this.publishDateTime = publishDateTime;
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

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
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

        public int getTargetCoinCount() {
            return targetCoinCount;
        }

        public void setTargetCoinCount(int targetCoinCount) {
            this.targetCoinCount = targetCoinCount;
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

        public boolean isPraised() {
            return praised;
        }

        public void setPraised(boolean praised) {
            this.praised = praised;
        }
    }
}
