/*
 * Shows the details of one dream-coin transaction, using only the string extras written by launch;
 * no network call is made. doBusiness reads those extras and maps historytype to an income or
 * expense label plus a sign on the amount. It maps tradeType to one of three labels and joins the
 * date and time into one line. The back icon finishes the screen.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.library.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class DreamCoinContentActivity extends BaseActivity {
    private String mHistorytype;
    private String mTradenum;
    private String mCreatedate;
    private String mCreatetime;
    private String mBalance;
    private String mTradeType;
    /**
     * launch writes the extras under these keys, while doBusiness reads them with the same literal
     * strings, so a change to a key must be made in both places.
     */
    private static final String HISTORYTYPE = "historytype";
    private static final String TRADENUM = "tradenum";
    private static final String CREATEDATE = "createdate";
    private static final String CREATIME = "createtime";
    private static final String BALANCE = "balance";
    private static final String TRADETYPE = "tradeType";
    @ViewInject(R.id.ivLeft)
    private ImageView mIv_left;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvNumber)
    private TextView tvNumber;
    @ViewInject(R.id.tvTradeType)
    private TextView tvTradeType;
    @ViewInject(R.id.tvBalance)
    private TextView tvBalance;
    @ViewInject(R.id.tvDateTime)
    private TextView tvDateTime;
    @ViewInject(R.id.tvType)
    private TextView tvType;

    /**
     * Every value is passed as a String; callers convert numeric fields first, as
     * DreamCoinDetailActivity does with String.valueOf.
     */
    public static void launch(Context context, String Historytype, String Tradenum, String Createdate, String Createtime, String Balance, String tradeType) {
        Intent intent = new Intent(context,DreamCoinContentActivity.class);
        intent.putExtra(HISTORYTYPE,Historytype);
        intent.putExtra(TRADENUM,Tradenum);
        intent.putExtra(CREATEDATE,Createdate);
        intent.putExtra(CREATIME,Createtime);
        intent.putExtra(BALANCE,Balance);
        intent.putExtra(TRADETYPE,tradeType);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_dreamcoin_content;
    }

    @Override
    public void initView() {
        // The right-hand title action is not used on this screen.
        tvRight.setVisibility(View.INVISIBLE);
        tvTitle.setText("梦想币详情");
    }

    @Override
    public void doBusiness() {
        mHistorytype = getIntent().getStringExtra("historytype");
        mTradenum = getIntent().getStringExtra("tradenum");
        mCreatedate = getIntent().getStringExtra("createdate");
        mCreatetime = getIntent().getStringExtra("createtime");
        mBalance = getIntent().getStringExtra("balance");
        mTradeType = getIntent().getStringExtra("tradeType");
        // historytype and tradeType must be present, since equals is called on them directly. Type
        // "1" prefixes "+" and type "2" prefixes "-"; for example, tradenum "50" with type "2"
        // shows "-50". Any other type shows the number unsigned.
        if (mHistorytype.equals("1")){
            tvType.setText("收入");
            tvNumber.setText("+"+mTradenum);
        }else if (mHistorytype.equals("2")){
            tvType.setText("支出");
            tvNumber.setText("-"+mTradenum);
        }else {
            tvType.setText("未知");
            tvNumber.setText(mTradenum);
        }

        // Any tradeType other than "1" or "2" falls to the third label.
        if (mTradeType.equals("1")){
            tvTradeType.setText("梦想支持");
        }else if (mTradeType.equals("2")){
            tvTradeType.setText("梦想退款");
        }else {
            tvTradeType.setText("公益收入");
        }
        // Date and time are joined with two spaces.
        tvDateTime.setText(mCreatedate+"  "+mCreatetime);
        tvBalance.setText(mBalance);

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    /**
     * Only the back icon is bound, so the switch has just this one case.
     */
    @OnClick(R.id.ivLeft)
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivLeft:
                finish();
                break;
        }
    }
}
