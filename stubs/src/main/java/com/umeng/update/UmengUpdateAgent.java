// Stand-in for UMeng update (com.umeng.update, not served by any registry): there is no update server, so every
// check answers "no update" (UpdateStatus.No = 1) to the listener on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    /** 真实 SDK 的 UpdateStatus.No */
    private static final int STATUS_NO = 1;

    private static UmengUpdateListener listener;

    /** 本替身从不弹出更新对话框（从无更新），此设置无需保存 */
    public static void setUpdateAutoPopup(boolean popup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /** 检查更新：在主线程异步回答“无更新” */
    public static void update(Context context) {
        final UmengUpdateListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                l.onUpdateReturned(STATUS_NO, new UpdateResponse());
            }
        });
    }

    /** 只在有更新时调用；本替身从不报告更新，故无对话框可显示 */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
