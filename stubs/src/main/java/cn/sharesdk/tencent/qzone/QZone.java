// Stand-in for ShareSDK 2.x cn.sharesdk.tencent.qzone.QZone (the SDK is not served here): the QZone platform (see cn.sharesdk.framework.Platform).
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = QZone.class.getSimpleName();

    public QZone(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
