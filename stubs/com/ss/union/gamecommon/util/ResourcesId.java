// Stand-in for the ByteDance union SDK resource lookup (com.ss.union): resolves resource ids by type and name in the app package.
package com.ss.union.gamecommon.util;

import android.content.Context;

public class ResourcesId {

    private static final ResourcesId INSTANCE = new ResourcesId();

    private Context context;

    private ResourcesId() {
    }

    public static ResourcesId inst() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public int getId(String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
