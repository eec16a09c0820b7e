// Stand-in for ShareSDK 2.x cn.sharesdk.framework.ShareSDK (the SDK is not served here): hands out the platforms by name
// (QQ, QZone, Wechat, SinaWeibo); each platform signs in as the user of that platform that it keeps on the device.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    private static Context context;
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    /**
     * Reads no ShareSDK.xml app keys here, unlike the SDK's initSDK.
     */
    public static void initSDK(Context ctx) {
        if (context != ctx.getApplicationContext()) {
            context = ctx.getApplicationContext();
            platforms.clear();
        }
    }

    /** 按名称取平台；未知名称返回 null，与 SDK 相同 */
    public static Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (QQ.NAME.equals(name)) {
                platform = new QQ(context);
            } else if (QZone.NAME.equals(name)) {
                platform = new QZone(context);
            } else if (Wechat.NAME.equals(name)) {
                platform = new Wechat(context);
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo(context);
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }
}
