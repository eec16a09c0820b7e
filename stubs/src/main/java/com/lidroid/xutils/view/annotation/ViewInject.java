// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): @ViewInject, read by ViewUtils.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 把 id 为 value 的 View 注入到字段 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /**
     * No parentId, unlike the xUtils ViewInject, which can name a parent view to search in.
     */
    int value();
}
