// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): @OnItemClick, bound by ViewUtils.
package com.lidroid.xutils.view.annotation.event;

import android.widget.AdapterView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 方法 onItemClick(AdapterView, View, int, long) 绑定为 value 中各列表的条目点击监听 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@EventBase(listenerType = AdapterView.OnItemClickListener.class, listenerSetter = "setOnItemClickListener", methodName = "onItemClick")
public @interface OnItemClick {
    /**
     * No parentId, unlike the xUtils OnItemClick, which can name parent views.
     */
    int[] value();
}
