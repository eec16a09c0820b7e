/*
 * Reuses DreamSupportAdapter unchanged, handing it the activity and the support entries, so the
 * rows look the same.
 */
package com.qualatec.feiqubuke.adapter;

import android.app.Activity;

import com.qualatec.feiqubuke.entity.DreamSupportEntity;

import java.util.List;

/**
 * 点赞详情（服务支持者）列表：行与 DreamSupportAdapter 相同
 */
public class ServerPraiseAdapter extends DreamSupportAdapter {

    public ServerPraiseAdapter(Activity context, List<DreamSupportEntity.DataEntity> list) {
        super(context, list);
    }
}
