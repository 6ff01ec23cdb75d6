// Stands in for Umeng share's com.umeng.socialize.utils.ContextUtil: the application context the SDK keeps.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {
    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }
}
