package com.qualatec.feiqubuke.adapter;

import android.app.Activity;

import com.qualatec.feiqubuke.entity.DreamCoinSupportEntity;

import java.util.List;

/**
 * 点赞详情（梦想币支持者）列表：行与 DreamCoinSupportAdapter 相同
 */
public class DreamCoinPraiseAdapter extends DreamCoinSupportAdapter {

    public DreamCoinPraiseAdapter(Activity context, List<DreamCoinSupportEntity.DataEntity> list) {
        super(context, list);
    }
}
