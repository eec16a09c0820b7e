/*
 * Shows one activity's details and leads to its enrollment form. The intent carries the activity
 * id, which carouselInfo appends to the detail request path. The content block stays hidden until
 * a parsed reply fills in the picture and the title, description, goal, route and rule texts, each
 * rendered from HTML. The reply is kept in data. On an enroll tap, after a login check that sends
 * guests to the login screen, data supplies the picture and id passed to CarouselEnrollActivity.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.entity.ActivityInfoEntity;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolImage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CarouselInfoActivity extends BaseActivity {
    @ViewInject(R.id.tvTitles)
    private TextView tvTitles;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;
    @ViewInject(R.id.ivPhoto)
    private ImageView ivPhoto;
    @ViewInject(R.id.tvIntro)
    private TextView tvIntro;
    @ViewInject(R.id.tvGoal)
    private TextView tvGoal;
    @ViewInject(R.id.tvTime)
    private TextView tvTime;
    @ViewInject(R.id.tvRule)
    private TextView tvRule;
    @ViewInject(R.id.llytContent)
    private LinearLayout llytContent;

    /**
     * Set only by a successful detail reply; onClick reads the enroll picture and activity id from
     * it.
     */
    private ActivityInfoEntity.DataEntity data;

    public static void launch(Context context, String sysid) {
        Intent intent = new Intent(context, CarouselInfoActivity.class);
        intent.putExtra("ID", sysid);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_carousel_info;
    }

    @Override
    public void initView() {
        // This title is replaced by the activity's own title once the reply arrives.
        tvTitles.setText("活动报名");
        tvRight.setVisibility(View.INVISIBLE);
        // 内容加载完成前隐藏
        llytContent.setVisibility(View.INVISIBLE);
    }

    @Override
    public void doBusiness() {
        carouselInfo();
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    /**
     * 活动详情接口
     */
    public void carouselInfo() {
        // The dialog shown here is cancelled in both callbacks.
        mLoadingDialog.show(mActivity, "正在加载");
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/recommend/activityInfo/");
        // The id is appended with no separator because the base path already ends in a slash.
        httpUtil.url.append(getIntent().getStringExtra("ID"));
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                ActivityInfoEntity response = JsonUtil.parseObject(responseInfo.result, ActivityInfoEntity.class);
                // Only a non-null reply replaces data and reveals the content; after a failure the
                // block stays hidden.
                if (response != null) {
                    data = response.getData();
                    ToolImage.getBigImage(data.getActivityPic(), ivPhoto);
                    // Html.fromHtml turns the server's markup into styled text, so tags in these
                    // fields are rendered, not shown as text.
                    tvTitles.setText(Html.fromHtml(data.getTitle()));
                    tvIntro.setText(Html.fromHtml(data.getActivityDesc()));
                    tvGoal.setText(Html.fromHtml(data.getActivityGoal()));
                    tvTime.setText(Html.fromHtml(data.getActivityRoute()));
                    tvRule.setText(Html.fromHtml(data.getActivityRule()));
                    llytContent.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
            }
        });
    }

    @OnClick({R.id.ivLeft, R.id.btnBaoMing, R.id.llytContent})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft://返回
                finish();
                break;
            case R.id.btnBaoMing://报名
                // A guest is sent to the login screen, and the break skips the enrollment launch
                // below.
                if (!UserDataUtil.isLogin()) {
                    LoginIndexActivity.launch(mActivity);
                    break;
                }
                // The enrollment screen gets the enroll picture, not the activity picture shown
                // here.
                CarouselEnrollActivity.launch(mActivity, data.getEnrollPic(), data.getActivityId());
                break;
        }
    }
}
