/*
 * Wraps one SharedPreferences file, named latin_box_test and opened in private mode from the SDK
 * application, behind a lazily created singleton. Reads return the caller's default (null for
 * strings) when a key is absent, and each write commits synchronously. The preferences object
 * lives in a static field that the constructor fills, so the instance methods and the static
 * getter and setter all share it.
 */
package com.xiaomi.mgp.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.mgp.sdk.MiGameSdk;

public class SharedPreferencesUtil {


    private static SharedPreferencesUtil mInstance;

    private static SharedPreferences mSharedPreferences;

    /**
     * Creation is double-checked under the class lock, so concurrent first calls build one
     * instance. The SDK application must already be available on the first call.
     */
    public static SharedPreferencesUtil getInstance() {
        if (mInstance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (mInstance == null) {
                    mInstance = new SharedPreferencesUtil(MiGameSdk.getInstance().getApplication(), "latin_box_test");
                    mInstance.mSharedPreferences = SharedPreferencesUtil.getSharedPreferences();
                }
            }
        }
        return mInstance;
    }

    private SharedPreferencesUtil(Context context, String name) {
        mSharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return mSharedPreferences.getString(key, null);
    }

    public long getLong(String key, long defaultValue) {
        return mSharedPreferences.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }
    
    public int getInt(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    public void saveString(String key, String value) {
        // commit() writes on the calling thread and returns only after the file is written, so
        // calling it on the UI thread blocks.
        mSharedPreferences.edit().putString(key, value).commit();
    }

    public void saveLong(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).commit();
    }

    public void saveBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).commit();
    }
    
    public void saveInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).commit();
    }
    public void remove(String key) {
        mSharedPreferences.edit().remove(key).commit();
    }

    public void clear() {
        mSharedPreferences.edit().clear().commit();
    }

    public static SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    /**
     * Replacing the object here also redirects the singleton's instance methods, because they read
     * this same static field.
     */
    public static void setSharedPreferences(SharedPreferences sharedPreferences) {
        SharedPreferencesUtil.mSharedPreferences = sharedPreferences;
    }
}
