/*
 * A full-screen Activity that serves as a comment box for a dream. The two launch() overloads open
 * it either as a direct comment or as a reply, and a reply shows the target user's name in the
 * hint. Send posts the dream id, target user id and trimmed text. Any parsed response posts a
 * refresh DreamContentEvent, toasts the server message and closes the screen. Touches that no
 * child view consumes also close it.
 */
package com.qualatec.feiqubuke.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.event.DreamContentEvent;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolToast;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import de.greenrobot.event.EventBus;

public class DreamCommenDialog extends Activity implements View.OnClickListener
{
	private EditText edtTxtCommen;
	private TextView ivSendCommen;

	private String mContent;
	/**
	 * Intent extra key; the launch overloads store TYPEONE or TYPETWO under it.
	 */
	private static final String TYPE = "type";// 本地参数(type)
	private static final int TYPEONE = 1;// 直接评论梦想
	private static final int TYPETWO = 2;// 回复其他人评论

	/**
	 * Opens the box for a direct comment, with no user name, so onCreate keeps the layout's own
	 * hint.
	 */
	public static void launch(Context context, String dreamId, String toUserId)
	{
		Intent intent = new Intent(context, DreamCommenDialog.class);
		intent.putExtra(TYPE, TYPEONE);
		intent.putExtra("dreamId", dreamId);
		intent.putExtra("toUserId", toUserId);
		context.startActivity(intent);
	}

	public static void launch(Context context, String dreamId, String toUserId, String toUserName)
	{
		Intent intent = new Intent(context, DreamCommenDialog.class);
		intent.putExtra(TYPE, TYPETWO);
		intent.putExtra("dreamId", dreamId);
		intent.putExtra("toUserId", toUserId);
		intent.putExtra("toUserName", toUserName);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_commen);
		// Stretches the window to fill the screen, so onTouchEvent receives taps anywhere outside
		// the input views.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		edtTxtCommen = (EditText) findViewById(R.id.edtTxtCommen);
		// A missing extra defaults to TYPEONE. Only TYPETWO changes the hint, to the reply prefix
		// followed by toUserName; a null name shows as the text "null".
		int type = getIntent().getIntExtra(TYPE, TYPEONE);
		if (type == TYPEONE)
		{

		}
		else if (type == TYPETWO)
		{
			edtTxtCommen.setHint("回复" + getIntent().getStringExtra("toUserName"));
		}
		ivSendCommen = (TextView) findViewById(R.id.ivSendCommen);
		ivSendCommen.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				submitCommen();
			}
		});
		edtTxtCommen.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Send is enabled only while the field holds text; its state before the first edit
				// comes from the layout.
				if (s.length() > 0)
				{
					ivSendCommen.setEnabled(true);
				}
				else
				{
					ivSendCommen.setEnabled(false);
				}
			}

			public void afterTextChanged(Editable s)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
		});
	}

	private void submitCommen()
	{
		// The text is trimmed, so whitespace-only input counts as empty and closes the screen
		// without posting.
		mContent = edtTxtCommen.getText().toString().trim();
		if (TextUtils.isEmpty(mContent))
		{
			this.finish();
		}
		else
		{
			HttpUtil httpUtil = new HttpUtil("http://203.0.113.1/app/dream/dreamComment");
			httpUtil.setParam("dreamId", getIntent().getStringExtra("dreamId"));// 添加参数
			httpUtil.setParam("toUserId", getIntent().getStringExtra("toUserId"));
			httpUtil.setParam("content", mContent);
			httpUtil.post(new xResopnse()
			{
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					// Any non-null parse result counts as done, whatever its code: the refresh
					// event is posted, the message is toasted and the screen closes.
					BaseResponse br = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
					if (br != null)
					{
						// This event carries no dream id, only the refresh flag.
						DreamContentEvent dataEvent = new DreamContentEvent();
						dataEvent.setRefresh(true);
						EventBus.getDefault().post(dataEvent);
						
						ToolToast.showShortToast(br.getMessage());
						DreamCommenDialog.this.finish();
							
					}

				}

				// On failure nothing happens, so the screen stays open with the typed text.
				@Override
				public void onFailure(HttpException error, String msg)
				{}
			});
		}
	}

	/**
	 * Required by the implemented interface but empty; the send button uses its own listener set
	 * in onCreate.
	 */
	@Override
	public void onClick(View v)
	{
	}

	/**
	 * Activities receive only touches that no child view consumed, so tapping outside the input
	 * area finishes the screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		finish();
		return true;
	}
	
	
}
