/*
 * Puts a static facade over one SharedPreferences instance that every method reaches through the
 * public preferences field. getSharedPreferencesInstance must run first, because every read and
 * write dereferences that field. Only the first call opens a file, so later calls with another
 * name or mode are ignored. Writes go through an Editor and commit synchronously, and typed
 * getters fall back to caller or fixed defaults. put and get store a list of at most ten items as
 * one JSON string through fastjson.
 */
package com.qualatec.library.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class ToolSharedPre {
    public static SharedPreferences preferences;
    /**
     * Type codes for putValue(String, Object, byte) and getValue. Any other code writes nothing or
     * returns null.
     */
    public static final byte STRING = 0;
    public static final byte INT = 1;
    public static final byte BOOLEAN = 2;
    public static final byte LONG = 3;

    /**
     * 获取sharedPreferences实例,同步方法*
     */
    public static synchronized void getSharedPreferencesInstance(Context context) {
        // The synchronized check-then-create makes concurrent first callers open the file once,
        // and the file name and mode here are fixed.
        if (preferences == null) {
            preferences = context.getSharedPreferences("share.keyvallue",
                    Context.MODE_PRIVATE);
        }
    }

    /**
     * 获取sharedPreferences实例,同步方法*
     */
    public static synchronized void getSharedPreferencesInstance(Context context, String name, int mode) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(name, mode);
        }
    }

    /**
     * 设置指定数据*
     */
    public static void putValue(String key, Object value, byte type) {
        // The value is cast to the class the type code names, so a mismatch such as an Integer
        // with STRING throws ClassCastException before commit. A null value with INT, BOOLEAN or
        // LONG fails on unboxing.
        SharedPreferences.Editor editor = preferences.edit();
        switch (type) {
            case STRING:
                editor.putString(key, (String) value);
                break;
            case INT:
                editor.putInt(key, (Integer) value);
                break;
            case BOOLEAN:
                editor.putBoolean(key, (Boolean) value);
                break;
            case LONG:
                editor.putLong(key, (Long) value);
                break;
            default:
                break;
        }
        // commit writes synchronously and also runs for an unknown type code, committing an empty
        // edit.
        editor.commit();
    }

    /**
     * 设置指定数据*
     */
    private static void putValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Dispatches on the runtime class. Double has no SharedPreferences slot, so it is kept as
        // its toString text (2.5 becomes "2.5") and must be read back with getString. Any other
        // unmatched value is cast to String.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Double) {
            editor.putString(key, value.toString());
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    public static void putString(String key, String value) {
        putValue(key, value);
    }

    public static void putDouble(String key, Double value) {
        putValue(key, value);
    }

    public static void putInt(String key, int value) {
        putValue(key, value);
    }

    public static void putLong(String key, long value) {
        putValue(key, value);
    }

    public static void putFloat(String key, float value) {
        putValue(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        putValue(key, value);
    }

    /**
     * 获取指定数据
     *
     * @param key:编辑器的key值
     * @param defValue:默认值
     * @return:key值对应的数据
     */
    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * A missing key yields the empty string, not null.
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public static long getLong(String key) {
        return getLong(key, 0);
    }

    public static float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public static float getFloat(String key) {
        return getFloat(key, 0);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }


    public static boolean contains(String key) {
        return preferences.contains(key);
    }

    /**
     * 获取指定类型的数据
     *
     * @param key:同上
     * @param type:数据类型
     * @return:key对应的数据
     */
    public static Object getValue(String key, byte type) {
        Object value = null;
        // The fixed fallbacks differ by type: -1 for INT, 0 for LONG, true for BOOLEAN and the
        // empty string for STRING.
        switch (type) {
            case STRING:
                value = preferences.getString(key, "");
                break;
            case INT:
                value = preferences.getInt(key, -1);
                break;
            case LONG:
                value = preferences.getLong(key, 0);
                break;
            case BOOLEAN:
                value = preferences.getBoolean(key, true);
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * 获取指定类型的数据
     *
     * @param key:同上
     * @param type:数据类型
     * @param defValue:默认值
     * @return:key对应的数据
     */
    public static Object getValue(String key, byte type, Object defValue) {
        Object value = null;
        // defValue must be of the boxed class matching type. A null defValue for INT, BOOLEAN or
        // LONG throws on unboxing.
        switch (type) {
            case STRING:
                value = preferences.getString(key, (String) defValue);
                break;
            case INT:
                value = preferences.getInt(key, (Integer) defValue);
                break;
            case BOOLEAN:
                value = preferences.getBoolean(key, (Boolean) defValue);
                break;
            case LONG:
                value = preferences.getLong(key, (Long) defValue);
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * 根据Key保存object
     *
     * @param key
     * @param datalist
     */
    public static <T> void put(String key, List<T> datalist) {
        // A null or empty list returns without touching any value already stored for the key.
        if (null == datalist || datalist.size() == 0)
            return;
        // Copies into a new list so trimming never changes the caller's list. Items past index 9
        // are dropped from the end, so a list of 15 items stores the first 10.
        List<T> mlist = new ArrayList<T>();
        mlist.addAll(datalist);
        if (mlist.size() > 10) {
            for (int i = mlist.size() - 1; i >= 10; i--) {
                mlist.remove(i);
            }
        }
        String strJson = JSON.toJSONString(mlist);
        // Removes the old entry before writing, as a separate commit from the putString that
        // follows.
        if (null != strJson && !strJson.equals("")) {
            // 先删除该KEY
            remove(key);
        }
        putString(key, strJson);

    }

    /**
     * 根据Key获取List
     *
     * @param key
     * @return
     */
    public static <T> List<T> get(String key, Class<T> clasz) {
        // An absent key reads as "" through getString and gives an empty mutable list rather than
        // null. Otherwise fastjson parses the stored array into instances of clasz.
        String tmp = getString(key);
        List<T> list = null;
        if (null == tmp || tmp.equals("")) {
            list = new ArrayList<T>();
            return list;
        }
        list = JSON.parseArray(tmp, clasz);
        if (null == list)
            list = new ArrayList<T>();
        return list;
    }

    /**
     * 根据Key删除该键值对
     *
     * @param key
     */
    public static void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    /**
     * 清空SP
     */
    public static void removeAll() {
        preferences.edit().clear().commit();
    }
}
