/*
 * Shows the list of users followed by the user whose id arrives in the launch intent, and opens a
 * user's details when a row is tapped. initView stores the id and sets up an empty adapter with
 * pull-to-refresh disabled. Both doBusiness and resume call followList, which fetches every entry
 * in one request and replaces the adapter's contents. Only the doBusiness call shows the loading
 * dialog, but every reply closes it.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.PersonalAttentionAdapter;
import com.qualatec.feiqubuke.entity.FollowListEntity;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshBase;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;

public class PersonalAttentionActivity extends BaseActivity {
    @ViewInject(R.id.ivRight)
    private ImageView ivRight;
    @ViewInject(R.id.tvTitle)
    private TextView tv_title;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;

    private PersonalAttentionAdapter adapter;

    /**
     * Never changes from 1; together with the maximal page size, the first page holds the whole
     * list.
     */
    private int currentPagep = 1;
    private String userId;

    /**
     * Read by followList to build the request path.
     */
    public String getUserId_2() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The userId extra is read back by initView; a missing extra leaves userId null.
     */
    public static void launch(Context context,String userId) {
        Intent intent = new Intent(context, PersonalAttentionActivity.class);
        intent.putExtra("userId",userId);

        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_personal_guanzhu;
    }

    @Override
    public void initView() {
        setUserId(getIntent().getStringExtra("userId"));
        ivRight.setImageResource(R.mipmap.personal_search_right_icon);
        // The search icon is set but kept invisible, so it takes up space without being shown or
        // tapped.
        ivRight.setVisibility(View.INVISIBLE);
        tv_title.setText("关注好友");
        adapter = new PersonalAttentionAdapter(mActivity, new ArrayList<FollowListEntity.DataEntity>());
        listView.setAdapter(adapter);
        // Pull gestures are off; the list refreshes only through doBusiness and resume.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void doBusiness() {
        mLoadingDialog.show(mActivity);

        followList();
    }

    /**
     * Reloads on each resume, so changes made on the details screen show up after returning.
     */
    @Override
    public void resume() {
        followList();
    }

    @Override
    public void destroy() {

    }

    /**
     * The request path is the base plus the user id; the paging parameters are sent as strings.
     */
    private void followList() {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/fans/followList/");
        httpUtil.url.append(getUserId_2());
        httpUtil.setParam("paging.currentPage", currentPagep+"");
        // Integer.MAX_VALUE, that is 2147483647, as page size asks for every entry at once.
        httpUtil.setParam("paging.pageSize", Integer.MAX_VALUE+"");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Cancelling is also done on replies to resume calls, where the dialog was not
                // shown here.
                mLoadingDialog.cancel();
                FollowListEntity response = JsonUtil.parseObject(responseInfo.result, FollowListEntity.class);
                if (response != null) {

                    // Clears and refills the adapter, so overlapping reloads from doBusiness and
                    // resume replace each other instead of appending duplicates.
                    adapter.removeAll();
                    adapter.addAll(response.getData());
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
            }
        });
    }

    @OnClick({R.id.ivLeft})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
        }
    }

    @OnItemClick(R.id.listView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One is subtracted from the clicked position to index the adapter list, so clicked
        // position 1 opens the first entry.
        PersonalDetailsActivity.launch(mActivity, adapter.getList().get(position - 1).getUserId());
    }
}
