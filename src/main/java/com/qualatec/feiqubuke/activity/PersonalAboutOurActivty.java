/*
 * Shows the About page with the app's installed version name, which doBusiness reads from the
 * package manager. launch starts it from any Context, and the back arrow is the only click it
 * handles.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.library.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 关于我们
 */
public class PersonalAboutOurActivty extends BaseActivity {

    @ViewInject(R.id.tvTitle)
    private TextView tv_title;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;
    @ViewInject(R.id.tvVersion)
    private TextView tvVersion;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PersonalAboutOurActivty.class);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_personal_about_our;
    }

    @Override
    public void initView() {
        tv_title.setText("关于我们");
        tvRight.setVisibility(View.INVISIBLE);
    }

    @Override
    public void doBusiness() {
        // Stays null if the package lookup throws, and the label then shows an empty string
        // instead of 版本 null. A null versionName gives the same empty label, while versionName 1.2
        // reads 版本 1.2.
        String version = null;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvVersion.setText(version == null ? "" : "版本 " + version);
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @OnClick({R.id.ivLeft})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;
        }
    }
}
