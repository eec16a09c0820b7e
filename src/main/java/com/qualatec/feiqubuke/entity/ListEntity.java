/*
 * Adds a typed data list to BaseResponse. getData returns null until setData is called, so callers
 * must check before iterating.
 */
package com.qualatec.feiqubuke.entity;

import com.qualatec.library.base.BaseResponse;

import java.util.List;

/**
 * 列表应答：{code, message, data:[T]}
 */
public class ListEntity<T> extends BaseResponse {

    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
