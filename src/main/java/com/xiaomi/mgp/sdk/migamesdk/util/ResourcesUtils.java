/*
 * Each id method builds a string of the form "R.<type>.<name>" and passes it to
 * ResourceHelper.getIdentifier; for example, getLayoutId(context, "migame_fragment_pay_result")
 * asks for "R.layout.migame_fragment_pay_result". getString instead passes the bare name to
 * ResourceHelper.getString.
 */
package com.xiaomi.mgp.sdk.migamesdk.util;

import android.content.Context;

import com.xiaomi.mgp.sdk.util.ResourceHelper;

/**
 * Resource ids looked up by bare name in the app package, one method per resource type.
 */
public class ResourcesUtils {

    public static String getString(Context context, String name) {
        return ResourceHelper.getString(context, name);
    }

    public static int getStringId(Context context, String name) {
        return ResourceHelper.getIdentifier(context, "R.string." + name);
    }

    public static int getDrawableId(Context context, String name) {
        return ResourceHelper.getIdentifier(context, "R.drawable." + name);
    }

    public static int getLayoutId(Context context, String name) {
        return ResourceHelper.getIdentifier(context, "R.layout." + name);
    }

    public static int getViewId(Context context, String name) {
        return ResourceHelper.getIdentifier(context, "R.id." + name);
    }

    public static int getStyleId(Context context, String name) {
        return ResourceHelper.getIdentifier(context, "R.style." + name);
    }
}
