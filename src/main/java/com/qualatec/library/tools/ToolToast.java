/*
 * Shows toast messages styled as white text on a rounded, translucent black panel. Every show
 * method calls buildToast, which lazily creates one shared Toast from CommonGlobal's application
 * context and swaps in a freshly built view each time. As a result, a new message replaces the
 * content of the same toast object. The show methods then set gravity, offset or margin, and
 * duration on that shared toast before showing it.
 */
package com.qualatec.library.tools;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.library.global.CommonGlobal;

public class ToolToast {

    /**
     * Shared by all calls, so settings applied by one show method stay on it until another call
     * overrides them.
     */
    private static Toast mToast;

    public static void showShortToast(int resId) {
        String msg = getToastString(resId);
        // Empty or null text, or an absent application context, skips showing.
        if (CommonGlobal.getApplicationContext()!= null && !TextUtils.isEmpty(msg)) {
            Toast toast = buildToast(msg);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static void showShortToast(String msg) {
        if (CommonGlobal.getApplicationContext()!= null && !TextUtils.isEmpty(msg)) {
            Toast toast = buildToast(msg);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static void showLongToast(int resId) {
        String msg = getToastString(resId);
        if (CommonGlobal.getApplicationContext()!= null && !TextUtils.isEmpty(msg)) {
            Toast toast = buildToast(msg);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public static void showLongToast(String msg) {
        if (CommonGlobal.getApplicationContext()!= null && !TextUtils.isEmpty(msg)) {
            Toast toast = buildToast(msg);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }

    private static String getToastString(int resId) {
        return CommonGlobal.getApplicationContext()
                .getResources().getString(resId);
    }

    public static void show(String msg, int X, int Y) {
        if (CommonGlobal.getApplicationContext()!= null) {
            Toast toast = buildToast(msg);
            // Positions from the top-left corner, with X and Y as pixel offsets. Duration is not
            // set here, so the toast keeps the duration from its last use.
            toast.setGravity(Gravity.TOP | Gravity.LEFT, X, Y);
            toast.show();
        }

    }

    public static void show(float x, float y, String msg) {
        if (CommonGlobal.getApplicationContext()!= null) {
            Toast toast = buildToast(msg);
            // Margins are fractions of the container size, as Toast.setMargin defines them.
            // Gravity is left as the previous call set it.
            toast.setMargin(x, y);
            toast.show();
        }
    }

    public static void showBottomShortToast(String msg) {
        if (CommonGlobal.getApplicationContext()!= null && !TextUtils.isEmpty(msg)) {
            Toast toast = buildToast(msg);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static Toast buildToast(String msg) {
        if (mToast == null) {
            // Created with empty text only to obtain a Toast instance, whose default view is
            // replaced below.
            mToast = Toast.makeText(CommonGlobal.getApplicationContext(), "", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        TextView tv = new TextView(CommonGlobal.getApplicationContext());
        // Applies the same padding value, from ToolUnit.dipTopx(10), on all four sides.
        int dpPadding = ToolUnit.dipTopx(10);
        tv.setPadding(dpPadding, dpPadding, dpPadding, dpPadding);
        tv.setGravity(Gravity.CENTER);
        tv.setText(msg);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        LinearLayout mLayout = new LinearLayout(CommonGlobal.getApplicationContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#000000"));
        //设置圆角
        shape.setCornerRadius(10);
        //第一个参数为描边的宽度，第二个为描边的颜色
        shape.setStroke(1, Color.parseColor("#000000"));
        //设置该shape的透明度
        shape.setAlpha(180);
        // The alpha of 180 out of 255 set above makes the black panel partly see-through.
        mLayout.setBackgroundDrawable(shape);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mLayout.setLayoutParams(params);
        mLayout.setGravity(Gravity.CENTER);
        mLayout.addView(tv);

        // Replacing the view on each call is what lets one Toast instance show different text.
        mToast.setView(mLayout);
        return mToast;
    }
}
