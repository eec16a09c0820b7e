package com.qualatec.feiqubuke.entity;

import com.qualatec.library.common.UserInfoEntity;

/**
 * 用户信息实体类
 */
public class GetUserInfoEntity extends ObjectEntity<UserInfoEntity> {
}
