/*
 * Carries one dream detail result: a string status code and message, plus a single static nested
 * DataEntity. That DataEntity holds the owner, nine picture slots, coin and support counts,
 * comment and praise counts, and the collected and praised flags. Both classes are plain holders
 * whose setters store values as given and whose getters return them unchanged; nothing computes,
 * checks or links one field to another. Only DataEntity implements Serializable, and it has a
 * toString that prints its fields for inspection.
 */
package com.qualatec.feiqubuke.entity;

import java.io.Serializable;

/**
 * 描述：圆梦详情页面实体类
 */
public class DreamContentEntity {

    private String message;
    /**
     * Null until setData runs; getData returns it unchanged, so a missing detail reaches callers
     * as null.
     */
    private DataEntity data;
    private String code;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    public String getCode() {
        return code;
    }

    /**
     * Static nested, so it can be created without a DreamContentEntity instance. Because it
     * implements Serializable, it can be written with Java serialization on its own, and every
     * field is a String, int or boolean, each of which serializes directly.
     */
    public static class DataEntity implements Serializable {

        /**
         * Kept as a raw string; no set of allowed values is enforced here.
         */
        private String dreamState;
        /**
         * Dates and times in this class are plain strings that are never parsed here, so any
         * ordering or comparison depends on the text format the values arrive in.
         */
        private String startDate;
        private String createTime;
        private String location;
        /**
         * pic1 through pic9 are nine separate fields, declared out of numeric order, not an array.
         * Code that walks all pictures must call each getter by name, and any of them may be null
         * when unset.
         */
        private String pic1;
        private String username;
        /**
         * Unlike the other strings this starts as "", so getImageId returns an empty string, not
         * null, until a setter stores something else, null included.
         */
        private String imageId="";// 头像id
        private String userId;
        private String pic9;
        /**
         * Free string; no values are checked.
         */
        private String gender;
        private String pic8;
        private String pic7;
        private String pic6;
        private String createDate;
        private String pic5;
        private String pic4;
        private String pic3;
        private String pic2;
        //审核状态
        private String auditState;
        //收藏状态  是否收藏 true：已收藏  false 未收藏
        private boolean collected;
        //支持人数
        private int supportPeopleCount;
        //目标币数
        private int targetCoinCount;
        //当前币数
        private int currentCoinCount;
        //目的地名称
        private String destAddress;
        //内容
        private String content;
        //评论数
        private int commentNum;
        //点赞数
        private int praiseNum=0;
        private String sysId;
        //        圆梦赞助次数
        private int supportServiceCount;
        //是否点赞   true:点过赞 false:木有点过赞
        private boolean praised;

        /**
         * The reader for this boolean is named getPraised rather than isPraised (unlike
         * isCollected), so code that looks accessors up by name must use this form.
         */
        public boolean getPraised() {
            return praised;
        }

        public void setPraised(boolean praised) {
            this.praised = praised;
        }

        public void setDreamState(String dreamState) {
            this.dreamState = dreamState;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setPic1(String pic1) {
            this.pic1 = pic1;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setPic9(String pic9) {
            this.pic9 = pic9;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setPic8(String pic8) {
            this.pic8 = pic8;
        }

        public void setPic7(String pic7) {
            this.pic7 = pic7;
        }

        public void setPic6(String pic6) {
            this.pic6 = pic6;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setPic5(String pic5) {
            this.pic5 = pic5;
        }

        public void setPic4(String pic4) {
            this.pic4 = pic4;
        }

        public void setPic3(String pic3) {
            this.pic3 = pic3;
        }

        public void setPic2(String pic2) {
            this.pic2 = pic2;
        }

        public void setAuditState(String auditState) {
            this.auditState = auditState;
        }

        /**
         * Defaults to false, so a detail whose flag was never set reads as not collected.
         */
        public void setCollected(boolean collected) {
            this.collected = collected;
        }

        public void setSupportPeopleCount(int supportPeopleCount) {
            this.supportPeopleCount = supportPeopleCount;
        }

        /**
         * Nothing keeps currentCoinCount at or below targetCoinCount, or either count
         * non-negative; each setter stores whatever int it receives.
         */
        public void setTargetCoinCount(int targetCoinCount) {
            this.targetCoinCount = targetCoinCount;
        }

        public void setCurrentCoinCount(int currentCoinCount) {
            this.currentCoinCount = currentCoinCount;
        }

        public void setDestAddress(String destAddress) {
            this.destAddress = destAddress;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        /**
         * praiseNum is explicitly initialised to 0, the same as the int default; this setter
         * replaces the count rather than adding to it.
         */
        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

        public void setSysId(String sysId) {
            this.sysId = sysId;
        }

        /**
         * Kept apart from supportPeopleCount; neither count is derived from the other.
         */
        public void setSupportServiceCount(int supportServiceCount) {
            this.supportServiceCount = supportServiceCount;
        }

        public String getDreamState() {
            return dreamState;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getLocation() {
            return location;
        }

        public String getPic1() {
            return pic1;
        }

        public String getUsername() {
            return username;
        }

        public String getImageId() {
            return imageId;
        }

        public String getUserId() {
            return userId;
        }

        public String getPic9() {
            return pic9;
        }

        public String getGender() {
            return gender;
        }

        public String getPic8() {
            return pic8;
        }

        public String getPic7() {
            return pic7;
        }

        public String getPic6() {
            return pic6;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getPic5() {
            return pic5;
        }

        public String getPic4() {
            return pic4;
        }

        public String getPic3() {
            return pic3;
        }

        public String getPic2() {
            return pic2;
        }

        public String getAuditState() {
            return auditState;
        }

        public boolean isCollected() {
            return collected;
        }

        public int getSupportPeopleCount() {
            return supportPeopleCount;
        }

        public int getTargetCoinCount() {
            return targetCoinCount;
        }

        public int getCurrentCoinCount() {
            return currentCoinCount;
        }

        public String getDestAddress() {
            return destAddress;
        }

        public String getContent() {
            return content;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public String getSysId() {
            return sysId;
        }

        public int getSupportServiceCount() {
            return supportServiceCount;
        }

        /**
         * Builds one line from the class name and 29 of the 30 fields, in declaration order;
         * praised is not included.
         */
        @Override
        public String toString() {
            // Strings are wrapped in single quotes while numbers and booleans stay bare.
            // Concatenation renders null as the text null, so a fresh instance prints
            // dreamState='null', imageId='' and praiseNum=0.
            return "DataEntity{" +
                    "dreamState='" + dreamState + '\'' +
                    ", startDate='" + startDate + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", location='" + location + '\'' +
                    ", pic1='" + pic1 + '\'' +
                    ", username='" + username + '\'' +
                    ", imageId='" + imageId + '\'' +
                    ", userId='" + userId + '\'' +
                    ", pic9='" + pic9 + '\'' +
                    ", gender='" + gender + '\'' +
                    ", pic8='" + pic8 + '\'' +
                    ", pic7='" + pic7 + '\'' +
                    ", pic6='" + pic6 + '\'' +
                    ", createDate='" + createDate + '\'' +
                    ", pic5='" + pic5 + '\'' +
                    ", pic4='" + pic4 + '\'' +
                    ", pic3='" + pic3 + '\'' +
                    ", pic2='" + pic2 + '\'' +
                    ", auditState='" + auditState + '\'' +
                    ", collected=" + collected +
                    ", supportPeopleCount=" + supportPeopleCount +
                    ", targetCoinCount=" + targetCoinCount +
                    ", currentCoinCount=" + currentCoinCount +
                    ", destAddress='" + destAddress + '\'' +
                    ", content='" + content + '\'' +
                    ", commentNum=" + commentNum +
                    ", praiseNum=" + praiseNum +
                    ", sysId='" + sysId + '\'' +
                    ", supportServiceCount=" + supportServiceCount +
                    '}';
        }
    }
}
