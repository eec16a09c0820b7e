/*
 * Hosts a single tab page for the logged-in user. initView builds a PersonalBottomAdapter holding
 * one PersonalSustainLeftFragment made with the current user's id, attaches it to the ViewPager
 * and links the TabLayout so the tab shows its title.
 */
package com.qualatec.feiqubuke.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.PersonalBottomAdapter;
import com.qualatec.library.base.BaseFragment;
import com.qualatec.library.common.UserDataUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的愿望
 */
public class PersonalSustainFragment extends BaseFragment {

    @ViewInject(R.id.tl_dream_tabs2)
    private TabLayout mTabLayout;
    @ViewInject(R.id.viewPager_dream2)
    public static ViewPager mViewPager;
    private PersonalBottomAdapter adapter;//fragment页通用适配器

    @Override
    public int bindLayout() {
        return R.layout.fragment_personal_sustain;
    }

    @Override
    public void initView() {
        // Built on the activity's fragment manager, so the page fragments belong to the host
        // activity.
        adapter = new PersonalBottomAdapter(getActivity().getSupportFragmentManager());

        // The id comes from the stored login user, not from arguments.
        Fragment leftFragment = PersonalSustainLeftFragment.newIntace(UserDataUtil.getUser().getUserId());

        adapter.addFragment(leftFragment, "我的旅行");

        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void doBusiness() {

    }

}
