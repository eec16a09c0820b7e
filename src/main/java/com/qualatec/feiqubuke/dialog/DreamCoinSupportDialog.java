/*
 * Shows the dream-coin version of the support dialog, where the user picks or types a coin amount
 * and an optional comment that are posted straight to the server with no payment step. show()
 * builds the views and listeners. supportDream() validates through check() and posts. On a 200
 * code it broadcasts a DreamContentEvent on EventBus carrying the dream id so subscribers can
 * refresh. The tab links swap to the cash or service dialogs by dismissing this one and showing a
 * new instance for the same id.
 */
package com.qualatec.feiqubuke.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.event.DreamContentEvent;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolScreen;
import com.qualatec.library.tools.ToolToast;
import com.qualatec.library.widget.dialog.CustomDialog;
import com.qualatec.library.widget.dialog.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import de.greenrobot.event.EventBus;

public class DreamCoinSupportDialog
{
	private LinearLayout ll_cashcoin, ll_dreamcoin;
	private TextView tv_100, tv_200;
	private TextView tv_20, tv_50;
	private LinearLayout mSupport;
	private EditText extComment, extContent;
	private TextView mServierSupport, mDreamcoinSupport;
	private ImageView mClose;
	private CustomDialog dialog;
	private Activity mActivity;
	protected LoadingDialog mLoadingDialog = new LoadingDialog();

	public void show(final Activity context, final String id)
	{
		mActivity = context;
		this.id = id;
		// Full screen width minus 15, wrapping height, anchored to the bottom.
		dialog = new CustomDialog(context, R.style.custom_dialog, R.layout.dialog_dreamcoin_support_num, ToolScreen.getCurrentScreenWidth() - 15, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

		extComment = (EditText) dialog.findViewById(R.id.et_comment);
		extContent = (EditText) dialog.findViewById(R.id.et_dreamContent);
		ll_cashcoin = (LinearLayout) dialog.findViewById(R.id.ll_cashcoin);
		ll_dreamcoin = (LinearLayout) dialog.findViewById(R.id.ll_dreamcoin);
		mDreamcoinSupport = (TextView) dialog.findViewById(R.id.tv_dreamcoinsupporrt);
		mServierSupport = (TextView) dialog.findViewById(R.id.tv_serversupporrt);
		mSupport = (LinearLayout) dialog.findViewById(R.id.ll_support);
		mClose = (ImageView) dialog.findViewById(R.id.iv_close);
		tv_20 = (TextView) dialog.findViewById(R.id.tv_20);
		tv_50 = (TextView) dialog.findViewById(R.id.tv_50);
		tv_100 = (TextView) dialog.findViewById(R.id.tv_100);
		tv_200 = (TextView) dialog.findViewById(R.id.tv_200);

		// Preset buttons fill extContent, and the TextWatcher then enables support because the
		// field is non-empty.
		tv_20.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				extContent.setText("20");

			}
		});

		tv_50.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				extContent.setText("50");
			}
		});

		tv_100.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				extContent.setText("100");
			}
		});

		tv_200.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				extContent.setText("200");
			}
		});
		// Support starts disabled until the amount field holds text.
		mSupport.setEnabled(false);
		mSupport.setClickable(false);
		extContent.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Any non-empty text enables support; clearing the field disables it again.
				if (s.length() > 0)
				{
					mSupport.setEnabled(true);
					mSupport.setClickable(true);
				}
				else
				{
					mSupport.setEnabled(false);
					mSupport.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		mDreamcoinSupport.setTextColor(0xff4EA4E8);
		mServierSupport.setTextColor(0xffB5B5B5);

		ll_cashcoin.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				new CashCoinSupportDialog().show(context, id);
			}
		});

		ll_dreamcoin.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				new DreamCoinSupportDialog().show(context, id);
			}
		});
		// A view keeps a single click listener, so this registration replaces the one set just
		// above; the behaviour is the same.
		ll_dreamcoin.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				new DreamCoinSupportDialog().show(context, id);
			}
		});
		mDreamcoinSupport.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				new DreamCoinSupportDialog().show(context, id);
			}
		});
		mServierSupport.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				new ServerSupportDialog().show(context, id);
			}
		});
		mSupport.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The loading dialog is shown with no message before the request starts.
				mLoadingDialog.show(mActivity);
				supportDream();
			}
		});
		mClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void supportDream()
	{

		// Disabled during the request so repeated taps cannot post twice; the success callback
		// turns it back on.
		mSupport.setEnabled(false);
		mSupport.setClickable(false);

		if (check())
		{
			dialog.dismiss();
			HttpUtil httpUtil = new HttpUtil("http://203.0.113.1/app/dream/supportCoin");// 请求的地址
			httpUtil.setParam("dreamId", id);// 添加参数
			// This endpoint takes the comment and amount under the names extComment and
			// extContent.
			httpUtil.setParam("extComment", exComment);// 添加参数
			httpUtil.setParam("extContent", exContent);// 添加参数
			httpUtil.post(new xResopnse()
			{

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					// The code is compared as the string "200". A null parse result skips both the
					// event and the toast.
					BaseResponse br = JsonUtil.parseObjectAll(responseInfo.result, BaseResponse.class);
					if (br != null)
					{
						if (br.getCode().equals("200"))
						{
							// The event carries the refresh flag and this dream's id so
							// subscribers can reload that dream.
							DreamContentEvent mDataEvent = new DreamContentEvent();
							mDataEvent.setRefresh(true);
							mDataEvent.setId(id);
							EventBus.getDefault().post(mDataEvent);
							mLoadingDialog.cancel();

							ToolToast.showShortToast("梦想币支持成功");

						}
						else
						{
							ToolToast.showShortToast("" + br.getMessage());
							mLoadingDialog.cancel();
						}
					}
					// Runs after every success callback, including when the body could not be
					// parsed, so support is usable again.
					mSupport.setEnabled(true);
					mSupport.setClickable(true);

				}

				@Override
				public void onFailure(HttpException error, String msg)
				{
					// Failure only dismisses the dialog; nothing is shown to the user.
					dialog.dismiss();
				}
			});
		}
	}

	String exContent, exComment;
	private String id;

	/**
	 * 验证是否填完
	 * 
	 * @return
	 */
	private boolean check()
	{
		exComment = extComment.getText().toString();
		exContent = extContent.getText().toString();
		if (TextUtils.isEmpty(exContent))
		{
			ToolToast.showShortToast("请输入支持梦想币");
			return false;
		}
		else
		{
			if (TextUtils.isEmpty(exComment))
			{
				this.exComment = "我支持了你" + exContent + "梦想币。";
			}
			return true;
		}
	}
}
