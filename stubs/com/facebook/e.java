// Stand-in for the Facebook SDK's entry point (com.facebook.e, the SDK object): start-up and version.
package com.facebook;

import android.content.Context;

public final class e {
    private static Context applicationContext;

    public static void a(Context context) {
        applicationContext = context;
    }

    /** Login refuses to run before a(Context), as the real SDK does. */
    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static String h() {
        return "4.29.0";
    }
}
