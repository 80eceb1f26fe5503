/*
 * Keeps a persistent visitor ID in the app's default SharedPreferences under two keys: the ID
 * string and a validity flag. init() creates the singleton and binds the preferences once. getID()
 * returns the stored ID while it is non-empty and flagged valid; otherwise it writes and returns a
 * new random UUID. updateVisitorState() overwrites both keys. reInit() rebinds and clears the
 * stored ID, so the next getID() creates a new one.
 */
package com.peldadex.sdk.distributor.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.UUID;

public class PeldaDexVisitorID {
    /**
     * Preference key for the validity flag; a stored false makes getID() replace the ID.
     */
    private static final String DEFAULT_VISITOR_STATE = "peldadex_union_state";
    private static final String DEFAULT_DEVICE_ID = "peldadex_union_id";
    /**
     * This field is volatile so that the double-checked creation in init() publishes a fully built
     * instance to other threads.
     */
    private static volatile PeldaDexVisitorID sInstance = null;
    private boolean uState = true;
    private final static String TAG = "VisitorID";
    private static SharedPreferences preferences = null;
    private static String sUnionId;

    private PeldaDexVisitorID() {

    }

    public static PeldaDexVisitorID getInstance() {
        if (null == sInstance) {
            throw new IllegalStateException("Please call VisitorID.init() first");
        }
        return sInstance;
    }

    /**
     * Saves an ID and flag supplied by the caller. Passing false means the next getID() discards
     * this ID and generates a new one. commit() writes synchronously, so both values are stored
     * when the method returns.
     */
    public void updateVisitorState(String visitorid, boolean state) {
        if (preferences == null) {
            Log.d(TAG, "Please call VisitorID.init() first");
            return;
        }

        if (null == visitorid) {
            Log.d(TAG, "The parameter visitorId is null,please check and try again");
            return;
        }
        sUnionId = visitorid;
        uState = state;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(DEFAULT_DEVICE_ID, visitorid);
        editor.putBoolean(DEFAULT_VISITOR_STATE, state);
        editor.commit();
        Log.d(TAG, "save mUnionId SharePref[UPDATE]:" + sUnionId);
        Log.d(TAG, "save mUnionState SharePref[UPDATE]:" + uState);
    }

    //获取游客ID
    public String getID() {
        if (preferences == null) {
            Log.d(TAG, "Please call VisitorID.init() first");
            return "";
        }
        // Preferences are read again on every call instead of trusting sUnionId, so values written
        // by reInit or updateVisitorState are picked up.
        sUnionId = preferences.getString(DEFAULT_DEVICE_ID, "");
        uState = preferences.getBoolean(DEFAULT_VISITOR_STATE, true);
        // Example: a stored "abc" with flag true returns "abc". A stored "abc" with flag false, or
        // an empty stored ID, falls to the else branch.
        if (!TextUtils.isEmpty(sUnionId) && uState) {
            return sUnionId;
        } else {
            // The flag is set back to true along with the new ID, so later calls keep the new
            // UUID.
            uState = true;
            sUnionId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(DEFAULT_DEVICE_ID, sUnionId);
            editor.putBoolean(DEFAULT_VISITOR_STATE, true);
            editor.commit();
            Log.d(TAG, "save mUnionId SharePref[GET]:" + sUnionId);
            Log.d(TAG, "save visitorState SharePref[GET]:" + uState);
            return sUnionId;
        }
    }

    /**
     * Unlike getID(), this ignores the validity flag and never creates an ID; it checks the cached
     * field first and then preferences.
     */
    public boolean hasID() {
        if (!TextUtils.isEmpty(sUnionId)) {
            return true;
        }
        sUnionId = preferences.getString(DEFAULT_DEVICE_ID, null);
        if (!TextUtils.isEmpty(sUnionId)) {
            return true;
        }
        return false;
    }

    /**
     * The instance and the preferences are each guarded separately. Repeated calls keep the first
     * instance and the first preferences, and only the application context of the argument is
     * used.
     */
    public static void init(Context context) {
        if (null == sInstance) {
            synchronized (PeldaDexVisitorID.class) {
                if (null == sInstance) {
                    sInstance = new PeldaDexVisitorID();
                }
            }
        }
        if (preferences == null) {
            synchronized (PeldaDexVisitorID.class) {
                if (preferences == null) {
                    preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * Unlike init(), this replaces the instance and preferences unconditionally and then blanks
     * the cached and stored ID. The flag key is left unchanged, and getID() treats the empty ID as
     * absent.
     */
    public static void reInit(Context context) {
        synchronized (PeldaDexVisitorID.class) {
            sInstance = new PeldaDexVisitorID();
        }
        synchronized (PeldaDexVisitorID.class) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }
        sUnionId = null;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(DEFAULT_DEVICE_ID, "");
        editor.commit();
    }

    /**
     * Returns the first line of the file, or null if the file cannot be opened or is empty. Read
     * errors are swallowed, and close errors are printed.
     */
    private String checkFile(String filePath) {
        String id = null;
        BufferedReader bufferedReader = null;
        try {
            File file = new File(filePath);
            bufferedReader = new BufferedReader(new FileReader(file));
            id = bufferedReader.readLine();
        } catch (Exception ignored) {
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return id;
    }
}
