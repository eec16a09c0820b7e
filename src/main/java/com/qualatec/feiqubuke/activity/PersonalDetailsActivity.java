/*
 * Hosts a user's profile page. launch passes the user id as an extra, and initView hands it to a
 * PersonalDetailsFragment placed in flytContent.
 */
package com.qualatec.feiqubuke.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.fragment.PersonalDetailsFragment;
import com.qualatec.library.base.BaseActivity;

/**
 * 用户主页（承载 PersonalDetailsFragment，由其自带标题栏与返回）
 */
public class PersonalDetailsActivity extends BaseActivity {

    public static void launch(Context context, String userId) {
        Intent intent = new Intent(context, PersonalDetailsActivity.class);
        intent.putExtra("userId", userId);
        // Starting an activity from a Context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_personal_fragment;
    }

    @Override
    public void initView() {
        // The fragment is added only when the container is empty, so a fragment restored after
        // recreation does not get a second copy stacked on it.
        if (getSupportFragmentManager().findFragmentById(R.id.flytContent) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flytContent, PersonalDetailsFragment.newIntace(getIntent().getStringExtra("userId")))
                    .commit();
        }
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }
}
