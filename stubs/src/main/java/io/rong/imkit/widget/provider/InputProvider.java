// Stand-in for RongCloud IMKit 2.x io.rong.imkit.widget.provider.InputProvider (the SDK is not served here).
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {
    private final RongContext context;

    public InputProvider(RongContext context) {
        this.context = context;
    }

    /** 输入框“+”扩展栏里的一项 */
    public static abstract class ExtendProvider extends InputProvider {
        public ExtendProvider(RongContext context) {
            super(context);
        }
    }
}
