// Stand-in for RongCloud IMKit 2.x io.rong.imkit.RongContext (the SDK is not served here): the kit's context, made by RongIM.init.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
    private static RongContext instance;

    RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        instance = new RongContext(context.getApplicationContext());
    }

    /** RongIM.init 之前为 null，与 SDK 相同 */
    public static RongContext getInstance() {
        return instance;
    }
}
