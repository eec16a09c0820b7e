/*
 * Holds one entry of a recommendation list as flat fields, each with a plain getter and setter:
 * activity id and type, title, publisher id, name and avatar, city, country, publish date, sort
 * key and nomination type. Nothing is derived or checked, and other records are referred to only
 * by id strings.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 圆梦页面的推荐列表实体类
 */
public class RecommendListDataEntity {

    private String activityId;
    private String username;
    private String title;
    /**
     * imageId and userImageId are the only fields that start as empty strings; every other string
     * starts as null, so a reader must handle both forms of a missing value.
     */
    private String imageId="";
    /**
     * Int sort key, 0 when unset; this class does no ordering itself.
     */
    private int orderBy;
    private String city;
    /**
     * Kept as a string and never parsed here.
     */
    private String publishDate;
    private String nominateType;
    private String userId;
    private String country;
    private String userImageId="";
    private String activityType;

    public String getNominateType() {
        return nominateType;
    }

    public void setNominateType(String nominateType) {
        this.nominateType = nominateType;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserImageId(String userImageId) {
        this.userImageId = userImageId;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getUsername() {
        return username;
    }

    public String getTitle() {
        return title;
    }

    public String getImageId() {
        return imageId;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserImageId() {
        return userImageId;
    }

    public String getActivityType() {
        return activityType;
    }
}
