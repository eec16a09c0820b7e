/*
 * Adds one typed data object to BaseResponse; getData is null until setData runs.
 */
package com.qualatec.feiqubuke.entity;

import com.qualatec.library.base.BaseResponse;

/**
 * 单个对象的应答：{code, message, data:T}
 */
public class ObjectEntity<T> extends BaseResponse {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
