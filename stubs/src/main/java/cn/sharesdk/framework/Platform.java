// Stand-in for ShareSDK 2.x cn.sharesdk.framework.Platform (the SDK is not served here). showUser() signs in as the user of
// this platform that the stand-in keeps in PlatformDb (made on first sign-in: a random id, a nickname, gender "m" and an
// avatar picture written to the app's files, given as a file:// icon URL) and calls onComplete(ACTION_USER_INFOR);
// share() calls onComplete(ACTION_SHARE). Callbacks arrive on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private PlatformDb db;
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    public Platform(Context context) {
        this.context = context.getApplicationContext();
    }

    public abstract String getName();

    public PlatformDb getDb() {
        if (db == null) {
            db = new PlatformDb(context, getName());
        }
        return db;
    }

    public boolean isValid() {
        return getDb().getToken() != null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is stored but never read in this stub; in ShareSDK, disabling SSO sends
     * authorisation through the web page instead of the platform's client.
     */
    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    /**
     * Makes up a local user and never contacts the platform, and the account argument is ignored;
     * ShareSDK's showUser fetches the profile from the platform and authorises first if needed.
     */
    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PlatformDb db = getDb();
                if (db.getUserId() == null) {
                    String id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                    db.put("userID", id);
                    db.put("nickname", getName() + "用户" + id.substring(0, 4));
                    db.put("gender", "m");
                    try {
                        db.put("icon", writeIcon(id));
                    } catch (IOException e) {
                        if (listener != null) {
                            listener.onError(Platform.this, ACTION_USER_INFOR, e);
                        }
                        return;
                    }
                }
                db.put("token", getName() + "-" + db.getUserId());
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("userID", db.getUserId());
                res.put("nickname", db.getUserName());
                res.put("gender", db.getUserGender());
                res.put("icon", db.getUserIcon());
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        });
    }

    /**
     * Sends nothing and always reports success, with a copy of the parameters as the result;
     * ShareSDK passes the content to the platform and reports its real outcome.
     */
    public void share(final ShareParams params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>(params.values));
                }
            }
        });
    }

    /** 头像：以用户id着色的图片，写入应用私有目录 */
    private String writeIcon(String id) throws IOException {
        File dir = new File(context.getFilesDir(), "ShareSDK");
        dir.mkdirs();
        File file = new File(dir, getName() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF000000 | id.hashCode());
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return Uri.fromFile(file).toString();
    }

    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<String, Object>();

        public ShareParams() {
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }
    }
}
