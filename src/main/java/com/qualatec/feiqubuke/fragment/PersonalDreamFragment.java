/*
 * Shows two tab pages of dreams, titled "my dreams" and "others' dreams", in a ViewPager linked to
 * a TabLayout. The userId that newIntace stores reaches both child fragments because they are
 * given this fragment's arguments. All setup happens in initView, and doBusiness does nothing.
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
 * 个人中心梦
 */
public class PersonalDreamFragment extends BaseFragment
{
    private PersonalBottomAdapter adapter;
    @ViewInject(R.id.tl_dream_tabs1)
    private TabLayout             mTabLayout;
    @ViewInject(R.id.viewPager_dream)
    public ViewPager              mViewPager;
    @ViewInject(R.id.tvTitle)
    public TextView             tvTitle;
    @ViewInject(R.id.ivRight)
    public ImageView ivRight;
    @Override
    public int bindLayout()
    {
        return R.layout.fragment_personal_dream;
    }
    
    /**
     * Puts userId into the arguments bundle, which initView passes on to both pages.
     */
    public static PersonalDreamFragment newIntace(String userId)
    {
        Bundle b = new Bundle();
        b.putString("userId", userId);
        PersonalDreamFragment f = new PersonalDreamFragment();
        f.setArguments(b);
        return f;
    }
    
    @Override
    public void initView()
    {
        tvTitle.setText("梦想");
        ivRight.setVisibility(View.GONE);
        // The adapter is built on the activity's support fragment manager rather than this
        // fragment's child manager.
        adapter = new PersonalBottomAdapter(getActivity().getSupportFragmentManager());
        //左侧页卡
        Fragment mDreamLeftFragment = new PersonalDreamLeftFragment();
        // Both pages receive the same arguments Bundle, so they see the same userId.
        mDreamLeftFragment.setArguments(getArguments());
        //右侧页卡
        Fragment mDreamRightFragment = new PersonalDreamRightFragment();
        mDreamRightFragment.setArguments(getArguments());
        adapter.addFragment(mDreamLeftFragment, "我的梦想");
        adapter.addFragment(mDreamRightFragment, "他人的梦想");
        mViewPager.setAdapter(adapter);
        // Links the tabs to the pager once both pages have been added to the adapter.
        mTabLayout.setupWithViewPager(mViewPager);
    }
    
    @Override
    public void doBusiness()
    {
    }
    
    /**
     * Only back is handled, and it finishes the host activity.
     */
    @OnClick({R.id.ivLeft})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ivLeft:
                mActivity.finish();
                break;
        }
    }
}
