/*
 * Provides a per-install visitor identifier stored in default SharedPreferences. init must be
 * called first, since it creates the singleton and the preferences handle. getID returns the
 * cached value, else the stored one, else generates a random UUID and persists it; hasID checks
 * without generating. reInit clears the stored value so the next getID creates a new one.
 */
package com.xiaomi.mgp.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.UUID;

public class MiGameVisitorID {

    /**
     * Preference key under which the identifier is saved.
     */
    private static final String DEFAULT_DEVICE_ID = "peldadex_union_id";
    private static final String TAG = "VisitorID";
    private volatile static MiGameVisitorID sInstance = null;
    /**
     * Process-wide cache of the identifier; it is static, so it outlives any replacement of
     * sInstance.
     */
    private static String sUnionId = null;
    private static SharedPreferences preferences = null;

    /**
     * Throws IllegalStateException until init or reInit has run.
     */
    public static MiGameVisitorID getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Please call VisitorID.init() first");
        }
        return sInstance;
    }

    private MiGameVisitorID() {

    }

    /**
     * Returns an empty string if preferences is unset. Otherwise an empty or missing stored value
     * triggers a new UUID, written with commit() so it is on disk before returning; later calls
     * return the cached value.
     */
    public String getID() {
        if (!TextUtils.isEmpty(sUnionId)) {
            return sUnionId;
        }
        if (preferences == null) {
            Log.d(TAG, "Please call VisitorID.init() first");
            return "";
        }

        sUnionId = preferences.getString(DEFAULT_DEVICE_ID, "");
        if (TextUtils.isEmpty(sUnionId)) {
            sUnionId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(DEFAULT_DEVICE_ID, sUnionId);
            editor.commit();
            Log.d(TAG, "save mUnionId SharePref:" + sUnionId);
        }
        Log.d(TAG, "result mUnionId:" + sUnionId);
        return sUnionId;
    }

    /**
     * Loads the stored value into the cache as a side effect but never creates one; it reads
     * preferences directly, so init must have run.
     */
    public boolean hasID() {
        if (!TextUtils.isEmpty(sUnionId)) {
            return true;
        }

        sUnionId = preferences.getString(DEFAULT_DEVICE_ID, null);
        if (TextUtils.isEmpty(sUnionId)) {
            return false;
        }

        return true;
    }

    /**
     * Double-checked locking on the class guards each field separately; repeated calls keep the
     * first instance and preferences handle.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (MiGameVisitorID.class) {
                if (sInstance == null) {
                    sInstance = new MiGameVisitorID();
                }
            }
        }
        if (preferences == null) {
            synchronized (MiGameVisitorID.class) {
                if (preferences == null) {
                    preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * Unlike init, always replaces both fields and writes an empty string under the key, so getID
     * treats the identifier as absent and generates a fresh UUID.
     */
    public static void reInit(Context context) {
        synchronized (MiGameVisitorID.class) {
            sInstance = new MiGameVisitorID();
        }
        synchronized (MiGameVisitorID.class) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }
        sUnionId = null;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(DEFAULT_DEVICE_ID, "");
        editor.commit();
    }

    /**
     * Returns the first line of the file, or null if it cannot be opened or read; the reader is
     * closed in finally either way.
     */
    private String checkFile(String filePath) {
        String id = null;
        BufferedReader bufferedReader = null;
        try {
            File file = new File(filePath);
            FileReader reader = new FileReader(file);
            bufferedReader = new BufferedReader(reader);
            id = bufferedReader.readLine();
        } catch (Exception e) {
            // unreadable file: null is returned
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return id;
    }
}
