package com.qualatec.feiqubuke.entity;

/**
 * 登录应答实体类（与用户信息同形）
 */
public class LoginMobileEntity extends GetUserInfoEntity {
}
