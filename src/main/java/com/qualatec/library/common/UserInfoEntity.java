/*
 * Plain bean for the logged-in user. String fields start as empty strings rather than null, so a
 * new instance works as an empty user, while the counters start at 0 and both flags at false.
 * UserDataUtil serializes the whole object with fastjson, so every property with a getter,
 * including phone, passwrod and token, is written into the stored JSON.
 */
package com.qualatec.library.common;

/**
 * 登录用户信息（服务器的data部分，及仅本地保存的 phone/passwrod/token/platformName/login）
 */
public class UserInfoEntity {

	/**
	 * An empty userId is what BaseActivity's logout receiver treats as already logged out.
	 */
	private String userId = "";
	private String username = "";
	private String imageId = "";
	private String backImageId = "";
	private String gender = "";
	private String identify = "";
	private String birthday = "";
	private String country = "";
	private String personSignal = "";
	/**
	 * Exposed through getBindMobile, which JavaBeans naming accepts for booleans, so the property
	 * is bindMobile.
	 */
	private boolean bindMobile;
	private int dreamMoney;
	private int followNum;
	private int fansNum;
	private String fansState = "";
	private String role = "";
	private String phone = "";
	private String passwrod = "";
	private String token = "";
	private String platformName = "";
	/**
	 * Kept separately from userId; isLogin and UserDataUtil.isLogin read only this flag.
	 */
	private boolean login;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		// Setters accept null, which replaces the empty-string default and can make later string
		// calls fail.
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

	public String getBackImageId() {
		return backImageId;
	}

	public void setBackImageId(String backImageId) {
		this.backImageId = backImageId;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getIdentify() {
		return identify;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPersonSignal() {
		return personSignal;
	}

	public void setPersonSignal(String personSignal) {
		this.personSignal = personSignal;
	}

	public boolean getBindMobile() {
		return bindMobile;
	}

	public void setBindMobile(boolean bindMobile) {
		this.bindMobile = bindMobile;
	}

	public int getDreamMoney() {
		return dreamMoney;
	}

	public void setDreamMoney(int dreamMoney) {
		this.dreamMoney = dreamMoney;
	}

	public int getFollowNum() {
		return followNum;
	}

	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}

	public int getFansNum() {
		return fansNum;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	public String getFansState() {
		return fansState;
	}

	public void setFansState(String fansState) {
		this.fansState = fansState;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * The property name follows this getter exactly, so the serialized key is spelled passwrod.
	 */
	public String getPasswrod() {
		return passwrod;
	}

	public void setPasswrod(String passwrod) {
		this.passwrod = passwrod;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	/**
	 * The is prefix makes the property name login in bean-based serialization.
	 */
	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}
}
