/*
 * Maps a user's identify code to a verification-status label: "1" unverified, "2" under review,
 * "3" review failed, "4" verified, and any other code unverified too.
 */
package com.qualatec.feiqubuke.util;

import com.qualatec.library.common.UserInfoEntity;

/**
 * 认证状态
 */
public class AuthenticationUtil {

	public static String authentication(UserInfoEntity info) {
		return info .getIdentify().equals("1") ? "未认证"
				: info.getIdentify().equals("2") ? "审核中" :
					info.getIdentify().equals("3") ? "审核失败" :
						info.getIdentify().equals("4") ? "已认证"
								: "未认证";
	}
}
