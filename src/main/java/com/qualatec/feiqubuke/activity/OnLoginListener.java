/*
 * Default login callbacks: onSignin always returns false and onSignUp always returns true,
 * whatever they are passed.
 */
package com.qualatec.feiqubuke.activity;

import com.qualatec.library.common.UserInfoEntity;

import java.util.HashMap;

public class OnLoginListener {

	public boolean onSignin(String platform, HashMap<String,Object> res){
		return false;
	}
	
	public boolean onSignUp(UserInfoEntity info){
		return true;
	}
}
