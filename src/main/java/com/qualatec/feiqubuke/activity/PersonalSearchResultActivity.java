/*
 * Shows a paged list of users whose names match the text passed from the search screen. Each
 * request asks the server for one page of 10 users; pulling down reloads from page 1 and clears
 * the list, while pulling up fetches the next page and appends it. After each reply the list's
 * pull mode is switched so that loading more pages is offered only while full pages keep coming
 * back. Tapping a row opens that user's details screen.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.PersonalSearchResultAdapter;
import com.qualatec.feiqubuke.entity.PersonalSearchResultEntity;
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
import java.util.List;

/**
 * 搜索结果界面
 */
public class PersonalSearchResultActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * The same key carries the name in the launch Intent and is sent as the request parameter that
	 * holds the name.
	 */
	private static final String NAME = "username";// 上个页面搜索好友的名字的Key值
	@ViewInject(R.id.tvTitle)
	private TextView tv_title;
	@ViewInject(R.id.edtSearch)
	private EditText edtSearch;
	@ViewInject(R.id.lvSearch)
	private PullToRefreshListView mlvSearch;
	@ViewInject(R.id.tvRight)
	private TextView tvRight;

	/**
	 * The page to request next, starting at 1; it is reset to 1 by pull-down and grows by one on
	 * each pull-up.
	 */
	private int mCurrentPage = 1;
	/**
	 * When true, the next reply that parses clears the adapter before adding rows; it starts true
	 * so the first load begins with an empty list.
	 */
	private boolean mIsClear = true;

	private String mName; // 上个页面带过来的搜索好友的名字
	private PersonalSearchResultAdapter mAdapter;

	public static void launch(Context context, String name) {
		Intent intent = new Intent(context, PersonalSearchResultActivity.class);
		intent.putExtra(NAME, name);
		context.startActivity(intent);
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_personal_search_result;
	}

	@Override
	public void initView() {
		tvRight.setVisibility(View.INVISIBLE);
		tv_title.setText("搜索结果");

		mName = getIntent().getStringExtra(NAME);// 将上个页面搜索好友的名字赋值
	}

	@Override
	public void doBusiness() {

		mAdapter = new PersonalSearchResultAdapter(mActivity, new ArrayList<PersonalSearchResultEntity.DataEntity>());
		mlvSearch.setAdapter(mAdapter);
		mlvSearch.setOnRefreshListener(this);
		// The dialog opened for the first load is closed by either the success or the failure
		// callback.
		mLoadingDialog.show(mActivity);
		nearbyPerson();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		// Setting the clear flag together with page 1 makes the reply replace the list instead of
		// adding to it.
		mIsClear = true;
		mCurrentPage = 1;
		nearbyPerson();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		// No clear flag is set here, so this page's rows are added after those already shown.
		mCurrentPage++;
		nearbyPerson();
	}

	@Override
	public void resume() {

	}

	/**
	 * 联网请求搜索到的人
	 */
	private void nearbyPerson() {

		HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/user/searchUserList");
		httpUtil.setParam("paging.currentPage", "" + mCurrentPage);
		httpUtil.setParam("paging.pageSize", "10");
		httpUtil.setParam(NAME, mName);

		httpUtil.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				mLoadingDialog.cancel();
				mlvSearch.onRefreshComplete();
				// If the reply does not parse to an entity, the list, the clear flag and the pull
				// mode stay as they were.
				PersonalSearchResultEntity response = JsonUtil.parseObjectAll(responseInfo.result, PersonalSearchResultEntity.class);
				if (null != response) {
					// The clear flag is used whatever the reply code, so a pull-down that gets a
					// non-200 code still leaves the list empty.
					if (mIsClear) {
						mAdapter.removeAll();
						mIsClear = false;
					}
					// 成功代码
					if (response.getCode().equals("200")) {
						List<PersonalSearchResultEntity.DataEntity> data = response.getData();
						if (null != data) {
							mAdapter.addAll(data);
							// A page with fewer than the 10 requested rows is taken as the last
							// one. With 23 matches, pages 1 and 2 return 10 rows each and keep
							// pull-up on; page 3 returns 3 and leaves only pull-down.
							if (data.size() < 10) {
								mlvSearch.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								mlvSearch.setMode(PullToRefreshBase.Mode.BOTH);
							}
						} else {
							// 如果集合为空，设置为只允许下拉刷新
							mlvSearch.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					} else {
						// code出错，只允许下拉刷新
						mlvSearch.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}


					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				mLoadingDialog.cancel();
				mlvSearch.onRefreshComplete();
			}
		});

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

	@OnItemClick(R.id.lvSearch)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The adapter index is one less than the clicked position, so position 1 opens the first
		// user in the adapter's list.
		PersonalDetailsActivity.launch(mActivity, mAdapter.getList().get(position - 1).getUserId());
	}

}
