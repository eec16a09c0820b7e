/*
 * Lets a user request a stay from a sofa host and sends the request to that host as one RongIM
 * text message. It shows the host's avatar and name from the SofaContent.DataEntity passed in, and
 * collects check-in and check-out dates, a companion count and an optional question. Both dates
 * start at today, and each date picker updates its label only when the chosen day passes its
 * checks, so the labels hold today or the last accepted dates. Reserving needs a login and a
 * non-empty count; after the message is sent, the conversation screen opens with count, price and
 * day total, and this screen closes.
 */
package com.qualatec.feiqubuke.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.entity.SofaContent;
import com.qualatec.feiqubuke.util.ImageUtil;
import com.qualatec.feiqubuke.view.AlertDialog;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.rong.ConversationActivity;
import com.qualatec.library.tools.ToolDateTime;
import com.qualatec.library.tools.ToolToast;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class ReserveSofaActivity extends BaseActivity {

	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;

	@ViewInject(R.id.ivRight)
	private ImageView ivRight;
	@ViewInject(R.id.ivLeft)
	private ImageView ivLeft;
	@ViewInject(R.id.tv_welcome)
	private TextView tv_welcome;
	@ViewInject(R.id.tv_starttime)
	private TextView tv_starttime;
	@ViewInject(R.id.tv_endtime)
	private TextView tv_endtime;
	@ViewInject(R.id.llPickStartDate)
	private LinearLayout llPickStartDate;
	@ViewInject(R.id.llPickEndDate)
	private LinearLayout llPickEndDate;
	@ViewInject(R.id.btn_reserve)
	private Button btn_reserve;
	@ViewInject(R.id.et_content)
	private EditText et_content;
	@ViewInject(R.id.et_num)
	private EditText et_num;
	@ViewInject(R.id.iv_reserve_head)
	private ImageView iv_reserve_head;
	
	private Map<String, String> info;
	
	private Date mStartTime;
	private Date mEndTime;
	private SimpleDateFormat sf;
	
	/**
	 * Host and listing data from the intent; initView dereferences it, so launch must be given a
	 * non-null entity.
	 */
	private SofaContent.DataEntity sofaContent;
	
	public static void launch(Context context,String userId,String mUserName,SofaContent.DataEntity dataEntity) {
		Intent intent = new Intent(context, ReserveSofaActivity.class);
		intent.putExtra("userId",userId);
		intent.putExtra("userName",mUserName);
		Bundle bundle = new Bundle();
		bundle.putSerializable("sofaContent",dataEntity);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}


	@Override
	public int bindLayout() {
		return R.layout.activity_reserve_sofa;
	}

	@Override
	public void initView() {
		sofaContent = (SofaContent.DataEntity) getIntent().getSerializableExtra("sofaContent");
		// INVISIBLE keeps the right icon's space in the title bar, unlike GONE.
		ivRight.setVisibility(View.INVISIBLE);
		ImageUtil.loadSmallCircleImage(sofaContent.getImageId(), iv_reserve_head);
		tvTitle.setText("预定沙发");
		tv_welcome.setText("您好，我是"+sofaContent.getUsername());
	}

	

	@Override
	public void doBusiness() {
		sf = new SimpleDateFormat("yyyy-MM-dd");
		// Both Date fields start at the current date and the labels at today's text.
		mStartTime = ToolDateTime.gainCurrentDate();
		mEndTime = ToolDateTime.gainCurrentDate();
		tv_starttime.setText(ToolDateTime.gainCurrentDate("yyyy-MM-dd"));
		tv_endtime.setText(ToolDateTime.gainCurrentDate("yyyy-MM-dd"));
	}

	
	
	private void selectStartTime() {
		// The listener captures this Calendar, so it must stay effectively final; the dialog opens
		// on the current day.
		Calendar c = Calendar.getInstance();
		Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				c.set(Calendar.YEAR, year);
				c.set(Calendar.MONTH, monthOfYear);
				c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// A check-in must be strictly after ToolDateTime.gainCurrentDate() and not after
				// mEndTime; while mEndTime still holds its starting value, a later day fails the
				// second test, so check-out has to be moved first.
				mStartTime = c.getTime();
				// 判断入住日期是否在当前日期之前
				if (!mStartTime.after(ToolDateTime.gainCurrentDate())) {
					ToolToast.showShortToast("入住日期不能在当前日期之前");
				} else if (mStartTime.after(mEndTime)) {
					ToolToast.showShortToast("入住日期不能在退房日期之后");
				} else {
					tv_starttime.setText(sf.format(mStartTime));
				}
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	private void selectOverTime() {
		Calendar c = Calendar.getInstance();
		Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				c.set(Calendar.YEAR, year);
				c.set(Calendar.MONTH, monthOfYear);
				c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				// Only a check-out before mStartTime is refused; there is no separate check
				// against today.
				mEndTime = c.getTime();
				if (mStartTime.after(mEndTime)) {
					ToolToast.showShortToast("退房日期不能在入住日期之前");
				} else {
					tv_endtime.setText(sf.format(mEndTime));
				}
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
	

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {

	}

	@OnClick({ R.id.ivLeft, R.id.llPickStartDate,R.id.llPickEndDate,R.id.btn_reserve })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;
			
		case R.id.llPickStartDate:
			selectStartTime();
			break;
		case R.id.llPickEndDate:
			selectOverTime();
			break;
		case R.id.btn_reserve:
			// A user who is not logged in gets a dialog that can open the login screen; the
			// reservation stops here either way and must be tapped again after logging in.
			if (!UserDataUtil.isLogin()) {
	             new AlertDialog(mActivity).builder().setTitle("只有登陆用户才可以进行此操作")
		                .setPositiveButton("立即登陆", new View.OnClickListener() {
		                    @Override
		                    public void onClick(View v) {
		                        LoginIndexActivity.launch(mActivity);
		                    }
		                }).setNegativeButton("取消", new View.OnClickListener() {
		                    @Override
		                    public void onClick(View v) {
		                    }
		                }).show();
		                return;
		            }
			
			// Only emptiness is checked; the count is sent as typed.
			if(TextUtils.isEmpty(et_num.getText().toString())){
				ToolToast.showShortToast("请输入同行人数");
				return;
			}
			// Without a RongIM instance the tap does nothing further and shows no message.
			if (RongIM.getInstance() != null) {
				// The message is built from the label texts, not the Date fields, so it carries
				// today's date or the last dates that passed the picker checks.
				final String startTime = tv_starttime.getText().toString();
				final String endTime = tv_endtime.getText().toString();
				// day is the int parsed from ToolDateTime.distanceTime plus one, e.g. "2" becomes
				// "3"; a non-numeric result makes parseInt throw.
				final String day = String.valueOf(Integer.parseInt(ToolDateTime.distanceTime(endTime, startTime))+1);
				String content = et_content.getText().toString();
				if(TextUtils.isEmpty(content)){
					// An empty question is sent as "无", so that line is never blank.
					content = "无";
				}
				final String num = et_num.getText().toString();
				final String price = sofaContent.getPrice()+"";
				StringBuilder stringBuilder = new StringBuilder();
				// The price line is text of the form price*day, e.g. a price of 120 and day "3"
				// give "120*3天"; no total is computed here.
				stringBuilder.append("预定地址：").append(sofaContent.getAddr())
				.append("\n预定时间：")
				.append(startTime)
				.append("至")
				.append(endTime)
				.append("\n同行人数：").append(num).append("\n咨询问题：")
				.append(content).append("\n订单价格：").append(price).append("*").append(day).append("天")
				.append("\n温馨提醒：点击右上角\"+\"按钮可以向店主预定房间噢~");
				
				TextMessage textMessage = TextMessage.obtain(stringBuilder.toString());
				
				// Sent as a private message to the host's user id; the callback decides whether
				// this screen closes.
				RongIM.getInstance()
				.getRongIMClient()
				.sendMessage(Conversation.ConversationType.PRIVATE, sofaContent.getUserId(),
						textMessage, null,null, new RongIMClient.SendMessageCallback() {
					
							@Override
							public void onSuccess(Integer arg0) {
								// The conversation screen receives the same num, price and day
								// that went into the message text.
								ConversationActivity.launch(mActivity,
										sofaContent.getUserId(),
										sofaContent.getUsername(),
										sofaContent.getSysId(),
										num,
										price,
										day);
								finish();
							}
							
							@Override
							public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {
								// On a send error the screen stays open with its input kept, so
								// the user can tap again.
								ToolToast.showShortToast("预定信息发送失败，请直接联系店主");
							}
						});
			}
			break;
		default:
			break;
		}
	}

}
