// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): ViewUtils, reflection-based
// view injection (@ContentView, @ViewInject) and event binding (@OnClick, @OnItemClick).
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.EventBase;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ViewUtils {
    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    public static void inject(View view) {
        inject(view, view);
    }

    public static void inject(Activity activity) {
        inject(activity, activity);
    }

    /** handler 为持有注解的对象（Fragment、Dialog、ViewHolder……），控件从 view 中查找 */
    public static void inject(Object handler, final View view) {
        injectObject(handler, new Finder() {
            public View find(int id) {
                return view.findViewById(id);
            }
        });
    }

    public static void inject(Object handler, final Activity activity) {
        injectObject(handler, new Finder() {
            public View find(int id) {
                return activity.findViewById(id);
            }
        });
    }

    private interface Finder {
        View find(int id);
    }

    /** 与 xUtils 相同：只处理 handler 具体类自身声明的字段和方法 */
    private static void injectObject(Object handler, Finder finder) {
        Class<?> type = handler.getClass();
        ContentView contentView = type.getAnnotation(ContentView.class);
        if (contentView != null) {
            try {
                type.getMethod("setContentView", int.class).invoke(handler, contentView.value());
            } catch (Throwable e) {
                Log.e(TAG, "setContentView", e);
            }
        }
        // Only @ViewInject fields are filled here, while xUtils 2 also injects @ResInject
        // resources and @PreferenceInject preferences in this same pass over the declared fields.
        for (Field field : type.getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            try {
                View view = finder.find(inject.value());
                if (view != null) {
                    field.setAccessible(true);
                    field.set(handler, view); // 静态字段同样被赋值
                }
            } catch (Throwable e) {
                Log.e(TAG, "inject " + field, e);
            }
        }
        for (Method method : type.getDeclaredMethods()) {
            for (Annotation annotation : method.getDeclaredAnnotations()) {
                EventBase base = annotation.annotationType().getAnnotation(EventBase.class);
                if (base == null) {
                    continue;
                }
                try {
                    int[] ids = (int[]) annotation.annotationType().getMethod("value").invoke(annotation);
                    for (int id : ids) {
                        View view = finder.find(id);
                        if (view != null) {
                            bind(handler, method, base, view);
                        }
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "bind " + method, e);
                }
            }
        }
    }

    private static void bind(final Object handler, final Method method, final EventBase base, View view) throws Exception {
        Object target = view;
        if (base.listenerType().getEnclosingClass() == AdapterView.class && !(view instanceof AdapterView)) {
            // 下拉刷新控件等：监听器设在其内部的列表上
            try {
                Object inner = view.getClass().getMethod("getRefreshableView").invoke(view);
                if (inner instanceof AdapterView) {
                    target = inner;
                }
            } catch (NoSuchMethodException ignored) {
            }
        }
        method.setAccessible(true);
        Object listener = Proxy.newProxyInstance(base.listenerType().getClassLoader(),
                new Class<?>[]{base.listenerType()}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        if (m.getName().equals(base.methodName())) {
                            try {
                                return method.invoke(handler, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        }
                        if (m.getName().equals("equals")) {
                            return proxy == args[0];
                        }
                        if (m.getName().equals("hashCode")) {
                            return System.identityHashCode(proxy);
                        }
                        if (m.getName().equals("toString")) {
                            return "listener of " + method;
                        }
                        return null;
                    }
                });
        target.getClass().getMethod(base.listenerSetter(), base.listenerType()).invoke(target, listener);
    }
}
