/*
 * Holds the reply for one area: a code and a data object that describes the area. The data object
 * has ids, name, state, ordering, two counters, a child flag, a picture and creation info. Unlike
 * the activity replies, there is no message field at this level. The accessors only store and
 * return values.
 */
package com.qualatec.feiqubuke.entity;

public class AreaDetailEntity {

    private String code;
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataEntity getData() {
        return data;
    }

    public String getCode() {
        return code;
    }

    /**
     * A non-static inner class, so it needs an enclosing AreaDetailEntity instance to be created
     * directly.
     */
    public class DataEntity {

        private String sysId;
        private String areaName;
        private String state;
        /**
         * The int fields read 0 when never set, so a missing count looks the same as a real zero.
         */
        private int orderBy;
        /**
         * Reads false when never set.
         */
        private boolean haveChild;
        private int beenNum;
        private int loveNum;
        /**
         * Starts as an empty string, so an unset picture reads "" instead of null; setPic(null)
         * still makes it null.
         */
        private String pic = "";
        private String createUser;
        private String createDate;
        private String createTime;
        /**
         * Kept as a raw string id; nothing here looks it up.
         */
        private String parentId;

        public void setBeenNum(int beenNum) {
            this.beenNum = beenNum;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }


        public void setSysId(String sysId) {
            this.sysId = sysId;
        }

        public void setLoveNum(int loveNum) {
            this.loveNum = loveNum;
        }

        public void setOrderBy(int orderBy) {
            this.orderBy = orderBy;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setHaveChild(boolean haveChild) {
            this.haveChild = haveChild;
        }


        public void setState(String state) {
            this.state = state;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getBeenNum() {
            return beenNum;
        }

        public String getParentId() {
            return parentId;
        }

        public String getCreateTime() {
            return createTime;
        }


        public String getCreateUser() {
            return createUser;
        }

        public String getSysId() {
            return sysId;
        }


        public int getLoveNum() {
            return loveNum;
        }

        public int getOrderBy() {
            return orderBy;
        }

        public String getAreaName() {
            return areaName;
        }

        /**
         * The boolean getter uses the "is" prefix: isHaveChild.
         */
        public boolean isHaveChild() {
            return haveChild;
        }

        public String getState() {
            return state;
        }

        public String getPic() {
            return pic;
        }


        public String getCreateDate() {
            return createDate;
        }
    }
}
