/*
 * Shows three child pages (dream, travel, sofa) in a ViewPager whose titles drive a linked
 * TabLayout. The pager keeps pages loaded per initView's limit, and doBusiness builds the adapter,
 * adds the fragments in tab order and links the tabs.
 */
package com.qualatec.feiqubuke.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.DreamPagerAdapter;
import com.qualatec.library.base.BaseFragment;
import com.lidroid.xutils.view.annotation.ViewInject;

/*梦想*/
public class DreamFragment extends BaseFragment {

    @ViewInject(R.id.tl_dream_tabs)
    private TabLayout mTabLayout;

    @ViewInject(R.id.vp_dream_content)
    private ViewPager mViewPager;

    DreamPagerAdapter adapter ;

    @Override
    public int bindLayout() {
        return R.layout.fragment_dream;
    }


    @Override
    public void initView() {
        //setOffscreenPageLimit 设置viewpager两侧各预加载2个页面
        mViewPager.setOffscreenPageLimit(2);
    }



    @Override
    public void doBusiness() {
        // Uses the host activity's fragment manager, so the child pages are managed at activity
        // level.
        adapter = new
                DreamPagerAdapter(getActivity().getSupportFragmentManager());
        Fragment dream = new ChildDreamFragment();
        Fragment travel = new ChildTravelFragment();
        Fragment sofa = new ChildSofaFragment();
        adapter.addFragment(dream,"一个梦想");
        adapter.addFragment(travel,"一起旅行");
        adapter.addFragment(sofa,"房子&服务");
        mViewPager.setAdapter(adapter);
        // Tab titles come from the names given to addFragment, in the order added.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
