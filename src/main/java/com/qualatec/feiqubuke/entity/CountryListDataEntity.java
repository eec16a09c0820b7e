/*
 * Holds one area row from a list, flat, with no code or message envelope. It carries ids, name,
 * state, ordering, two counters, a child flag, and creation and update metadata. Each member only
 * stores or returns its field.
 */
package com.qualatec.feiqubuke.entity;

public class CountryListDataEntity {

	private String updTime;
	/**
	 * beenNum, loveNum and orderBy are ints that read 0 when unset, and haveChild reads false.
	 */
	private int beenNum;
	private String createTime;
	/**
	 * Both sysId and areaId are kept; nothing here ties one to the other.
	 */
	private String sysId;
	private int loveNum;
	private int orderBy;
	private String areaName;
	private boolean haveChild;
	private String updUser;
	private String state;
	/**
	 * The update and creation dates, times and user are plain strings and are not parsed.
	 */
	private String updDate;
	private String createDate;
	private String areaId;
	
	public void setUpdTime(String updTime) {
		this.updTime = updTime;
	}

	public void setBeenNum(int beenNum) {
		this.beenNum = beenNum;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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

	public void setUpdUser(String updUser) {
		this.updUser = updUser;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setUpdDate(String updDate) {
		this.updDate = updDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getUpdTime() {
		return updTime;
	}

	public int getBeenNum() {
		return beenNum;
	}

	public String getCreateTime() {
		return createTime;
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
	 * The boolean getter uses the "is" prefix.
	 */
	public boolean isHaveChild() {
		return haveChild;
	}

	public String getUpdUser() {
		return updUser;
	}

	public String getState() {
		return state;
	}

	public String getUpdDate() {
		return updDate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getAreaId() {
		return areaId;
	}

	
	
}
