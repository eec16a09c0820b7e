/*
 * Single-object response for one sofa listing. DataEntity inherits the nine picture slots and
 * serializability from PicturesEntity. It adds the listing's sysId, the owner's id, name, image id
 * and gender, city and address, a demand text, a price, and content and location text. It also
 * holds latitude and longitude, praise and comment counters, a praised flag, and creation date and
 * time. SofaListEntity reuses this row for its list items.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 沙发（房子&服务）详情实体类
 */
public class SofaContent extends ObjectEntity<SofaContent.DataEntity> {

    /**
     * Also the row type of SofaListEntity, so a field added here appears in both the detail and
     * the list responses.
     */
    public static class DataEntity extends PicturesEntity {

        private String sysId;
        private String userId;
        private String username;
        private String imageId;
        private String gender;
        private String city;
        /**
         * addr and location are separate strings; nothing here keeps them consistent with lat and
         * lng.
         */
        private String addr;
        private String demand;
        /**
         * Price is a double, so arithmetic on it can drift; for example, 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        private double price;
        private String content;
        private String location;
        /**
         * Coordinates are kept as strings, so map code has to parse them. Double.parseDouble
         * throws on a null or blank value.
         */
        private String lat;
        private String lng;
        /**
         * Primitive counters default to 0, and praised defaults to false, when not set.
         */
        private int praiseNum;
        private int commentNum;
        private boolean praised;
        private String createDate;
        private String createTime;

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

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getDemand() {
            return demand;
        }

        public void setDemand(String demand) {
            this.demand = demand;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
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

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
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
         * This boolean getter uses the get prefix, unlike isPraised in
         * FollowDynamicEntity.DataEntity.
         */
        public boolean getPraised() {
            return praised;
        }

        public void setPraised(boolean praised) {
            this.praised = praised;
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
    }
}
