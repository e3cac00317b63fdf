/*
 * Stores user data such as the token, the login flag and profile fields in one private
 * SharedPreferences file behind a static API. init() must run once to create the singleton and
 * open the file. Until then every accessor shows a toast and returns null, false or nothing.
 * Writes pick the typed setter from the value's runtime type and are saved through apply(), with
 * commit() as the fallback.
 */
package com.alvatix.kuailv.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvatix.base.utils.ContextKeep;
import com.alvatix.base.utils.text.Tip;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

public class UserDataUtils {

    public static final String HEAD = "head";
    public static final String NAME = "name";
    public static final String MOBILE = "mobile";
    public static final String LOGGED_ON = "loggedOn";
    public static final String TOKEN = "token";
    public static final String BINDING_MESSAGE = "bindingMessage";
    public static final String FILE_NAME = "kuailv_user_data";

    /**
     * Set only by the private constructor, so it is non-null only after init() has created the
     * singleton.
     */
    private static SharedPreferences sp;
    private static UserDataUtils spUtils;

    private UserDataUtils() {
        sp = ContextKeep.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }


    public static boolean isInit() {
        if (spUtils == null) {
            Tip.showShort("请先在Application中初始化UserDataUtils类");
            return false;
        }
        return true;
    }

    /**
     * The unsynchronized test skips the lock once the instance exists. The second test inside the
     * lock stops two racing threads from both constructing it.
     */
    public static UserDataUtils init() {
        //双重校验
        if (spUtils == null) {
            synchronized (UserDataUtils.class) {
                if (spUtils == null) {
                    spUtils = new UserDataUtils();
                }
            }
        }
        return spUtils;
    }

    public static void put(String key, Object object) {
        if (!isInit())
            return;
        SharedPreferences.Editor spEditor = sp.edit();
        // Values outside the listed types are stored as their toString() text, so they read back
        // as a String. A null value also falls to that branch and throws NullPointerException.
        if (object instanceof String)
            spEditor.putString(key, (String) object);
        else if (object instanceof Integer)
            spEditor.putInt(key, (Integer) object);
        else if (object instanceof Long)
            spEditor.putLong(key, (Long) object);
        else if (object instanceof Float)
            spEditor.putFloat(key, (Float) object);
        else if (object instanceof Boolean)
            spEditor.putBoolean(key, (Boolean) object);
        else if (object instanceof Set)
            spEditor.putStringSet(key, (Set) object);
        else
            spEditor.putString(key, object.toString());

        SharedPreferencesCommap.apply(spEditor);
    }

    public static Object get(String key, Object defaultObject) {
        if (!isInit())
            return null;
        // The default's type chooses the getter, so it must match how the key was stored: reading
        // an int key with a String default throws ClassCastException. A null default returns null
        // without reading.
        if (defaultObject != null) {
            if (defaultObject instanceof String)
                return sp.getString(key, (String) defaultObject);
            else if (defaultObject instanceof Integer)
                return sp.getInt(key, (Integer) defaultObject);
            else if (defaultObject instanceof Long)
                return sp.getLong(key, (Long) defaultObject);
            else if (defaultObject instanceof Float)
                return sp.getFloat(key, (Float) defaultObject);
            else if (defaultObject instanceof Boolean)
                return sp.getBoolean(key, (Boolean) defaultObject);
            else if (defaultObject instanceof Set)
                return sp.getStringSet(key, (Set) defaultObject);
            else
                return sp.getString(key, defaultObject.toString());
        } else return null;
    }

    public static void remove(String key) {
        if (!isInit())
            return;
        SharedPreferences.Editor sEditor = sp.edit().remove(key);
        SharedPreferencesCommap.apply(sEditor);
    }

    public static void clear() {
        if (!isInit())
            return;
        SharedPreferences.Editor sEditor = sp.edit().clear();
        SharedPreferencesCommap.apply(sEditor);
    }

    public static boolean contains(String key) {
        if (!isInit())
            return false;
        return sp.contains(key);
    }

    public static Map<String, ?> getAll() {
        if (!isInit())
            return null;
        return sp.getAll();
    }

    private static class SharedPreferencesCommap {
        /**
         * Looked up once, when the nested class first loads; it stays null if Editor has no
         * apply() method.
         */
        private static final Method method = findMethod();

        //反射查找SharedPreferences的apply方法
        private static Method findMethod() {
            Method m = null;
            try {
                m = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return m;
        }

        //优先使用apply，不可用时退回commit
        private static void apply(SharedPreferences.Editor editor) {
            // apply() updates memory at once and writes to disk in the background. When the method
            // is missing or invoking it throws, commit() writes synchronously instead.
            try {
                if (method != null) {
                    method.invoke(editor);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }
}
