/*
 * Holds a list of recommended areas: a string code and a list of DataEntity rows. Each row
 * describes one area with its name, picture, parent id, child flag, visit and like counts, sort
 * key, state, and create and update stamps. Every member is a direct field accessor, so the list
 * passed to setData is the one getData returns. Nothing here orders the rows by orderBy; sorting
 * is left to the caller.
 */
package com.qualatec.feiqubuke.entity;

import java.util.List;

/**
 * 目的地详情中的推荐目的地列表实体
 */
public class RecommendAreaList {

    private String code;

    /**
     * Null until set; there is no empty-list default.
     */
    private List<DataEntity> data;

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Non-static inner class, so a standalone instance needs an enclosing RecommendAreaList, as in
     * list.new DataEntity().
     */
    public class DataEntity {

        /**
         * haveChild and parentId are independent: nothing checks that a parent with child rows has
         * haveChild true, or the reverse.
         */
        private boolean haveChild;
        /**
         * beenNum and loveNum are plain ints defaulting to 0; their setters replace the value and
         * accept any int.
         */
        private int beenNum;
        private String createTime;
        private String areaName;
        private int orderBy;
        /**
         * The update date and time are separate strings, like the create pair, and are never
         * parsed or compared here.
         */
        private String updDate;
        /**
         * Free string; no allowed values are checked.
         */
        private String state;
        private String pic;
        private String updTime;
        private String parentId;
        private String createUser;
        private String sysId;
        private int loveNum;
        private String updUser;
        private String createDate;

        public void setBeenNum(int beenNum) {
            this.beenNum = beenNum;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setOrderBy(int orderBy) {
            this.orderBy = orderBy;
        }

        public void setUpdDate(String updDate) {
            this.updDate = updDate;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setUpdTime(String updTime) {
            this.updTime = updTime;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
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

        public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

        public void setHaveChild(boolean haveChild) {
            this.haveChild = haveChild;
        }

        public void setUpdUser(String updUser) {
            this.updUser = updUser;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getBeenNum() {
            return beenNum;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getOrderBy() {
            return orderBy;
        }

        public String getUpdDate() {
            return updDate;
        }

        public String getState() {
            return state;
        }

        public String getPic() {
            return pic;
        }

        public String getUpdTime() {
            return updTime;
        }

        public String getParentId() {
            return parentId;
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

        public String getAreaName() {
            return areaName;
        }

        public boolean isHaveChild() {
            return haveChild;
        }

        public String getUpdUser() {
            return updUser;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
