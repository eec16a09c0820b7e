/*
 * Displays a list of support entries that the caller passes in as one Serializable extra; no
 * network request is made. launch packs the list into a Bundle under "data". initView reads it
 * back and builds the adapter before doBusiness runs. The back icon finishes the screen.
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
import com.qualatec.feiqubuke.adapter.DreamCoinPraiseAdapter;
import com.qualatec.feiqubuke.entity.DreamCoinSupportEntity;
import com.qualatec.library.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.List;

public class DreamPraiseListActivity extends BaseActivity {
    @ViewInject(R.id.ivLeft)
    private ImageView mIv_left;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.iv_praise_right)
    private ImageView mRight;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;
    private List<DreamCoinSupportEntity.DataEntity> mData;
    @ViewInject(R.id.lv_praise)
    private ListView lvPraise;
    private DreamCoinPraiseAdapter mAdapter;
    /**
     * The cast requires the caller's List implementation to be Serializable, for example an
     * ArrayList, or it throws ClassCastException. Its elements must be serializable as well for
     * the Bundle to carry them.
     */
    public static void launch(Context context, List<DreamCoinSupportEntity.DataEntity> dreamData) {
        Intent intent = new Intent(context, DreamPraiseListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) dreamData);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_praise;
    }

    @Override
    public void initView() {
        // The right-hand title action is not used on this screen.
        tvRight.setVisibility(View.INVISIBLE);
        tvTitle.setText("点赞详情");
        // An unchecked cast reading the "data" key written by launch. The adapter is built here,
        // so it holds the passed list before doBusiness runs.
        mData = (List<DreamCoinSupportEntity.DataEntity>) getIntent().getSerializableExtra("data");
        mAdapter = new DreamCoinPraiseAdapter(this,mData);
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

    /**
     * Only ivLeft is bound, so a click always reaches the finish case.
     */
    @OnClick({R.id.ivLeft})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivLeft:
                finish();
                break;
                default:
                    Intent intent = new Intent(this,DreamPraiseListActivity.class);
                    startActivity(intent);
                    break;
        }
    }
}
