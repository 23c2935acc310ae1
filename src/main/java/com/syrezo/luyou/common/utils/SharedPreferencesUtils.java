/*
 * Offers typed getters and setters over one private preferences file, fetched from the application
 * context on every call. Writes use apply, so they are visible in memory at once and reach disk
 * later. Objects are stored as Java-serialized bytes in Base64 text under a string key, and an
 * unreadable saved object reads back as null.
 */
package com.syrezo.luyou.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.syrezo.luyou.common.base.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's settings, in one preferences file of the application context.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "luyou_sp";
    private static final String SP_FINISH_QUESTIONS = "sp_finish_questions";

    private static SharedPreferences getSp() {
        return BaseApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        // An absent key reads as false, and getInt without a default reads as 0.
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return getSp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return getSp().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        getSp().edit().putLong(key, value).apply();
    }

    /**
     * Whether the newcomer's questions have been answered.
     */
    public static boolean getFinishQuestiosFlag() {
        return getBoolean(SP_FINISH_QUESTIONS, false);
    }

    public static void putFinishQuestiosFlag(boolean finished) {
        putBoolean(SP_FINISH_QUESTIONS, finished);
    }

    /**
     * A saved object, or null when none is saved under the key or it cannot be read back.
     */
    public static Object getBean(String key) {
        // An absent key reads as "". putBean never stores "", because a serialized stream always
        // has header bytes.
        String saved = getString(key, "");
        if (saved.isEmpty()) {
            return null;
        }
        // Reverses putBean: the Base64 text is decoded to bytes, then one object is read back.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Saves a Serializable object under the key.
     */
    public static void putBean(String key, Object bean) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(bean);
        } catch (IOException e) {
            // A non-serializable object raises NotSerializableException, an IOException. It is
            // rethrown here, and nothing is stored.
            throw new IllegalArgumentException("not serializable: " + bean, e);
        }
        // Encoding happens after the stream is closed, so all written bytes are flushed into the
        // buffer first.
        putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }
}
