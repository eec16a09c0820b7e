/*
 * Holds the response code and message as strings; both are null until set, and no values are
 * checked.
 */
package com.qualatec.library.base;

/**
 * 服务器应答的公共部分：code 与 message
 */
public class BaseResponse {

	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
