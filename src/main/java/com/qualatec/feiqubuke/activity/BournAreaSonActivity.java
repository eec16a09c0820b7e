/*
 * Shows one area's detail screen: it takes the area's name, id and picture from the launching
 * intent, shows them at once, then asks the server for the area detail and fills in the visit and
 * favourite counts and the server's picture. launch writes the three extras that initView reads
 * back, so both must use the same key constants. Taps on the back, share and three section icons
 * either close the screen, open a share dialog or start another screen with the area name.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.dialog.ShowShareDialog;
import com.qualatec.feiqubuke.entity.AreaDetailEntity;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolImage;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;

public class BournAreaSonActivity extends BaseActivity {
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.ivPrint)
    private ImageView ivPrint;
    @ViewInject(R.id.tvCollectAndGo)
    private TextView tvCollectAndGo;
    @ViewInject(R.id.ivShare)
    private ImageView ivShare;

    /**
     * Intent extra keys, written by launch and read by initView, so a renamed key changes in both
     * places at once.
     */
    private static final String NAME = "name";
    private static final String SYSID = "sysid";
    private static final String PIC = "pic";
    private String mName;
    private String mSysid;
    private String mPic;


    private View headerView;
    private ImageView ivBack;

    /**
     * Sysid becomes the last path segment of the detail request, and pic is appended to
     * ToolImage.bigImageUrl to form the image address.
     */
    public static void launch(Context context, String Name, String Sysid, String pic) {
        Intent intent = new Intent(context, BournAreaSonActivity.class);
        intent.putExtra(NAME, Name);
        intent.putExtra(SYSID, Sysid);
        intent.putExtra(PIC, pic);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_recommend_subclass_son;
    }

    @Override
    public void initView() {
        mName = getIntent().getStringExtra(NAME);
        mSysid = getIntent().getStringExtra(SYSID);
        mPic = getIntent().getStringExtra(PIC);
        // The intent picture is loaded only when one was passed, so the header has an image while
        // the detail request runs; the same view is loaded again from the response.
        if (mPic != null) {
            Picasso.with(ivPrint.getContext()).load(ToolImage.bigImageUrl + mPic).placeholder(R.mipmap.zhanwei1_bg)
                    .error(R.mipmap.zhanwei1_bg).into(ivPrint);
        }
        tvName.setText(mName);
        areadatail();
    }

    @Override
    public void doBusiness() {
            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ShowShareDialog().show(mActivity);
                }
            });
    }

    /**
     * 地区详情
     */
    public void areadatail() {
        // The area id is added as a path segment rather than as a request parameter.
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/area/areaDetail");
        httpUtil.url.append("/" + mSysid);
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                AreaDetailEntity response = JsonUtil.parseObject(responseInfo.result, AreaDetailEntity.class);
                // A missing body or data leaves the intent's name and picture on screen and the
                // counts text unset.
                if (response != null && response.getData() != null) {
                    // For beenNum 12 and loveNum 5 this shows 12去过/5收藏.
                    tvCollectAndGo.setText(response.getData().getBeenNum() + "去过/" + response.getData().getLoveNum() + "收藏");
                    // The server's picture replaces the one from the intent, using the same
                    // placeholder for loading and for errors.
                    Picasso.with(ivPrint.getContext()).load(ToolImage.bigImageUrl + response.getData().getPic()).placeholder(R.mipmap.zhanwei1_bg)
                            .error(R.mipmap.zhanwei1_bg).into(ivPrint);
                }
            }

            // Failures show nothing, so the views keep what initView set.
            @Override
            public void onFailure(HttpException error, String msg) {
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
     * Each of the three section screens receives only the area name, not its id.
     */
    @OnClick({R.id.ivBack, R.id.ivOneDream, R.id.ivOneTravel, R.id.ivHourseandserve})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack://返回
                finish();
                break;
            case R.id.ivOneDream://一生一梦
               BournAreaOneDreamActivity.launch(mActivity, mName);
                break;
            case R.id.ivOneTravel://一生一游
                BournAreaOneTravelActivity.launch(mActivity, mName);
                break;
            case R.id.ivHourseandserve:
                BournAreaHouseAndServe.launch(mActivity, mName);
                break;
        }
    }
}
