// Stand-in for UMeng update (com.umeng.update, not served by any registry): the update-check listener.
package com.umeng.update;

public interface UmengUpdateListener {
    /** updateStatus：0 有更新，1 无更新，2 非 WiFi，3 超时 */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
