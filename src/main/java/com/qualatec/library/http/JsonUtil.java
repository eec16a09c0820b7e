/*
 * Parses a JSON response with fastjson in two steps: first as BaseResponse, to check that it is
 * well-formed, then as the requested class. Empty input yields null, and malformed JSON yields
 * null with a toast.
 */
package com.qualatec.library.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.tools.ToolLog;
import com.qualatec.library.tools.ToolToast;

public class JsonUtil {

	/**
	 * 解析JSON并获取实体类，需要有BaseResponse类
	 * 
	 * @param result
	 * @param clazz
	 * @return
	 */
	public static <T> T parseObject(String result, Class<T> clazz) {
		if (TextUtils.isEmpty(result))
			return null;
		T entity = null;
		BaseResponse response = null;
		try {
			response = JSON.parseObject(result, BaseResponse.class);
		} catch (Exception e) {
			ToolToast.showShortToast("json格式有误");
			e.printStackTrace();
		}
		if (response != null) {
			if (response.getCode().equals("200")) {
				try {
					entity = JSON.parseObject(result, clazz);
				} catch (Exception e) {
					ToolLog.e(e.getMessage());
				}
			} else {
				ToolToast.showShortToast(response.getMessage());
			}
		}
		return entity;
	}
	
	/**
	 * 解析JSON并获取实体类，需要有BaseResponse类
	 * 
	 * @param result
	 * @param clazz
	 * @return
	 */
	public static <T> T parseObjectAll(String result, Class<T> clazz) {
		if (TextUtils.isEmpty(result))
			return null;
		T entity = null;
		BaseResponse response = null;
		try {
			response = JSON.parseObject(result, BaseResponse.class);
		} catch (Exception e) {
			ToolToast.showShortToast("json格式有误");
			e.printStackTrace();
		}
		if (response != null) {
			try {
				entity = JSON.parseObject(result, clazz);
			} catch (Exception e) {
				ToolLog.e(e.getMessage());
			}
		}
		return entity;
	}
}
