/*
 * Shows a list of DreamSupportEntity.DataEntity items handed over by the caller, with no network
 * request of its own. launch puts the list into the intent as a Serializable extra, initView casts
 * it back and gives it to ServerPraiseAdapter, and the back icon closes the screen.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.ServerPraiseAdapter;
import com.qualatec.feiqubuke.entity.DreamSupportEntity;
import com.qualatec.library.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.List;

public class ServerPraiseListActivity extends BaseActivity {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.ivLeft)
    private ImageView mIv_left;
    @ViewInject(R.id.iv_praise_right)
    private ImageView mRight;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;
    @ViewInject(R.id.lv_praise)
    private ListView lvPraise;
    private List<DreamSupportEntity.DataEntity> mData;

   private ServerPraiseAdapter mAdapter;
    public static void launch(Context context,List<DreamSupportEntity.DataEntity> serverData) {
        Intent intent = new Intent(context, ServerPraiseListActivity.class);
        Bundle bundle =  new Bundle();
        // The cast needs a list whose concrete type is Serializable, such as ArrayList; any other
        // list type throws ClassCastException here, before the activity starts.
        bundle.putSerializable("data",(Serializable)serverData);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_praise;
    }

    @Override
    public void initView() {
        // INVISIBLE keeps the right-hand text's space in the title bar.
        tvRight.setVisibility(View.INVISIBLE);
        tvTitle.setText("点赞详情");
        // Unchecked cast back to the list type; the adapter gets whatever the extra holds,
        // including null if the extra is absent.
        mData = (List<DreamSupportEntity.DataEntity>) getIntent().getSerializableExtra("data");
        mAdapter = new ServerPraiseAdapter(this,mData);
        lvPraise.setAdapter(mAdapter);

    }

    @Override
    public void doBusiness() {
        lvPraise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @OnClick(R.id.ivLeft)
    public void onClick(View v) {
        // Only ivLeft is bound through @OnClick, so the back branch is the one the title bar
        // reaches.
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            default:
                startActivity(new Intent(ServerPraiseListActivity.this, ServerPraiseListActivity.class));
                break;
        }
    }

}
