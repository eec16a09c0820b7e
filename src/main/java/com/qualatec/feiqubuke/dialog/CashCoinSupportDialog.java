/*
 * Shows a bottom-anchored dialog where the user picks or types a cash amount and an optional
 * comment to support a dream, then asks the server for a WeChat prepay order and passes the
 * returned fields to the WeChat SDK. show() builds the dialog. It wires the preset-amount buttons,
 * a text watcher that gates the support button, and tab links that dismiss this dialog and open a
 * sibling dialog for the same id. Pressing support runs supportDream(), which calls check() to
 * fill exContent and exComment before posting. On a 200 code it hands the data string to
 * sendPayReq(). show() must run first because it sets the views, id and api that the later steps
 * read.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolScreen;
import com.qualatec.library.tools.ToolToast;
import com.qualatec.library.widget.dialog.CustomDialog;
import com.qualatec.library.widget.dialog.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class CashCoinSupportDialog
{
	private LinearLayout ll_cashcoin, ll_dreamcoin;
	private TextView tv_100, tv_200;
	private TextView tv_20, tv_50;
	private RadioGroup mRadioGroup;
	private LinearLayout mSupport;
	private EditText extComment, extContent;
	private TextView mServierSupport, mDreamcoinSupport;
	private ImageView mClose;
	private CustomDialog dialog;
	private Activity mActivity;
	/**
	 * WeChat API handle, created and registered in show() and reused by sendPayReq() to send the
	 * pay request.
	 */
	private IWXAPI api;
	/**
	 * Shown when support is pressed and cancelled when check fails, the request fails, the server
	 * returns a non-200 code, or sendPayReq finishes either branch.
	 */
	protected LoadingDialog mLoadingDialog = new LoadingDialog();

	public void show(final Activity context, final String id)
	{
		mActivity = context;
		this.id = id;
		// Full screen width minus 15, height wrapping its content, and anchored to the bottom of
		// the screen.
		dialog = new CustomDialog(context, R.style.custom_dialog, R.layout.dialog_cashcoin_support_num, ToolScreen.getCurrentScreenWidth() - 15, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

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

		// Preset buttons only write the amount into extContent; the TextWatcher below then enables
		// support because the text is no longer empty.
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

		mDreamcoinSupport.setTextColor(0xff4EA4E8);
		mServierSupport.setTextColor(0xffB5B5B5);
		// Support starts disabled and stays so until the amount field holds text.
		mSupport.setEnabled(false);
		mSupport.setClickable(false);

		extContent.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Any non-empty text enables support, even if it is not a number; clearing the
				// field disables it again.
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

		// The app id is registered here so the handle is ready before sendPayReq() sends a
		// request.
		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");

		// Each tab link dismisses this dialog and shows a new instance for the same dream id, so
		// every switch builds its views from scratch.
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
		mDreamcoinSupport.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				new CashCoinSupportDialog().show(context, id);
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
				// The loading dialog goes up before validation; supportDream() takes it down
				// itself if check() fails.
				mLoadingDialog.show(mActivity, "正在支付..");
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

		// Support is disabled at once so repeated taps cannot start a second request; it is
		// re-enabled here only when check() rejects the input.
		mSupport.setEnabled(false);
		mSupport.setClickable(false);

		if (check())
		{
			// The dialog closes before the post, so the outcome reaches the user only through
			// toasts and the WeChat app.
			dialog.dismiss();
			HttpUtil httpUtil = new HttpUtil("http://203.0.113.1/app/dream/supportCoinForWx");// 请求的地址
			httpUtil.setParam("dreamId", id);// 添加参数
			httpUtil.setParam("supportComment", exComment);// 添加参数
			httpUtil.setParam("supportMoney", exContent);// 添加参数
			httpUtil.post(new xResopnse()
			{
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					try
					{
						JSONObject json = new JSONObject(responseInfo.result);
						if (json.has("code"))
						{
							// Only code 200 leads to payment; any other code cancels the loading
							// dialog and toasts the server's message.
							if (json.getInt("code") == 200)
							{
								// The data field is itself a JSON string, which sendPayReq()
								// parses a second time.
								String content = json.getString("data");
								sendPayReq(content);
							}
							else
							{
								mLoadingDialog.cancel();
								ToolToast.showShortToast(json.getString("message"));
							}
						}

					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg)
				{
					mLoadingDialog.cancel();
					dialog.dismiss();
				}
			});
		}
		else
		{
			mLoadingDialog.cancel();
			mSupport.setEnabled(true);
			mSupport.setClickable(true);
		}
	}

	/**
	 * Parses the prepay JSON. A retcode of 0 means the order is usable, so partnerid, prepayid,
	 * noncestr, timestamp, package and sign are copied into a PayReq with the app id and sent to
	 * WeChat. Any other retcode cancels loading and toasts a failure. A missing key throws a
	 * JSONException, which is caught and only printed.
	 */
	private void sendPayReq(String content)
	{
		try
		{
			JSONObject json = null;
			json = new JSONObject(content);

			if (json == null || json.getInt("retcode") != 0)
			{
				mLoadingDialog.cancel();
				ToolToast.showShortToast("支付失败，请稍后再试");
			}
			else
			{
				PayReq req = new PayReq();
				req.appId = "YOUR_WX_APP_ID";
				req.partnerId = json.getString("partnerid");
				req.prepayId = json.getString("prepayid");
				req.nonceStr = json.getString("noncestr");
				req.timeStamp = json.getString("timestamp");
				req.packageValue = json.getString("package");
				req.sign = json.getString("sign");
				api.registerApp("YOUR_WX_APP_ID");
				api.sendReq(req);
				mLoadingDialog.cancel();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Set by check() and read by supportDream() when it fills the request parameters.
	 */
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
			ToolToast.showShortToast("请输入支持现金");
			return false;
		}
		else
		{
			if (TextUtils.isEmpty(exComment))
			{
				this.exComment = "我支持了你" + exContent + "现金。";
			}
			return true;
		}
	}
}
