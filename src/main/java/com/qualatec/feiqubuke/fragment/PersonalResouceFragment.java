/*
 * Hosts two resource lists for one user in a ViewPager with tabs: the user's own resources and
 * resources given by others. newIntace puts the user id into the arguments, and initView passes
 * that same arguments bundle to both child fragments, so each child reads the same user id. The
 * tab titles come from the adapter, and the left header button finishes the host activity.
 */
package com.qualatec.feiqubuke.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.PersonalBottomAdapter;
import com.qualatec.library.base.BaseFragment;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 个人中心--个人资料--资源列表 区分两个Fragment资源--他人给与和我的资源;
 */
public class PersonalResouceFragment extends BaseFragment{
    @ViewInject(R.id.ivRight) public ImageView ivRight;
    @ViewInject(R.id.tvTitle) public TextView tvTitle;
    @ViewInject(R.id.tl_dream_tabs3) private TabLayout mTabLayout;// 资源标签
    /**
     * Static and filled in by view injection, so the field keeps the pager from the last injected
     * instance.
     */
    @ViewInject(R.id.viewPager_dream3) public static ViewPager mViewPager;

    private PersonalBottomAdapter adapter;

    @Override
    public int bindLayout() {
        return R.layout.fragment_personal_resource;
    }

    @Override
    public void initView() {
        tvTitle.setText("资源");
        ivRight.setVisibility(View.GONE);
        // The pager adapter uses the activity's support fragment manager, not a child manager of
        // this fragment.
        adapter = new PersonalBottomAdapter(getActivity().getSupportFragmentManager());
        Fragment leftFragment = new PersonalResouceLeftFragment();
        // Both child fragments get the same Bundle object, holding the "userId" key set in
        // newIntace.
        leftFragment.setArguments(getArguments());
        Fragment rightFragment = new PersonalResouceRightFragment();
        rightFragment.setArguments(getArguments());
        adapter.addFragment(leftFragment, "我的资源");
        adapter.addFragment(rightFragment, "他人给与资源");
        mViewPager.setAdapter(adapter);
        // Builds one tab per adapter page, using the titles given to addFragment.
        mTabLayout.setupWithViewPager(mViewPager);

    }
    public static PersonalResouceFragment newIntace(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        PersonalResouceFragment fragment = new PersonalResouceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void doBusiness() {
    }

    @OnClick({R.id.ivLeft})
    public void onClick(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.ivLeft:
                mActivity.finish();
                break;

            default:
                break;
        }
    }
}
