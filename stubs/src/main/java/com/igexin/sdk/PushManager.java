// Stand-in for Getui push (com.igexin.sdk, not served by any registry): no push service; keeps the bound alias.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private String alias;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts nothing here. Getui's initialize starts its push service.
     */
    public void initialize(Context context) {
    }

    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return true;
    }

    public String getAlias() {
        return alias;
    }
}
