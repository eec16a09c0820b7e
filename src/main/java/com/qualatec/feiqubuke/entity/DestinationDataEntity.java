/*
 * Holds one destination area record as mutable fields, read and written through paired getters and
 * setters, with no logic, checks or shared state. Every field starts at its Java default (null
 * strings, orderBy 0, haveChild false) until a setter runs. Callers that read before filling it
 * must handle those nulls.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 目的地 data 实体类
 */
public class DestinationDataEntity {
    /**
     * Area id string, stored exactly as given with no format or uniqueness check.
     */
    private String areaId;
    private String areaName;
    private String countryFlag;
    private String createDate;
    private String createTime;
    private String createUser;
    private String sysId;
    /**
     * Plain int sort key: any value, negative included, is kept as is, and an unset key reads as
     * 0.
     */
    private int orderBy;
    /**
     * Starts false, so a record whose setter never runs reads as having no children.
     */
    private boolean haveChild;
    private String pic;

    public boolean isHaveChild() {
        return haveChild;
    }

    public void setHaveChild(boolean haveChild) {
        this.haveChild = haveChild;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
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

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCountryFlag(String countryFlag) {
        this.countryFlag = countryFlag;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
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

    public int getOrderBy() {
        return orderBy;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getAreaId() {
        return areaId;
    }
}
