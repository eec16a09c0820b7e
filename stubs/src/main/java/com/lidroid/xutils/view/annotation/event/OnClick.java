// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): @OnClick, bound by ViewUtils.
package com.lidroid.xutils.view.annotation.event;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 方法 public void x(View) 绑定为 value 中各 View 的点击监听 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@EventBase(listenerType = View.OnClickListener.class, listenerSetter = "setOnClickListener", methodName = "onClick")
public @interface OnClick {
    /**
     * No parentId, unlike the xUtils OnClick, which can name parent views.
     */
    int[] value();
}
