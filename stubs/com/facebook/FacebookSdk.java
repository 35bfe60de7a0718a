// Stand-in for the Facebook SDK's entry point (com.facebook.FacebookSdk): start-up and version.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context;
    }

    /** Login refuses to run before sdkInitialize(Context), as the real SDK does. */
    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static String getSdkVersion() {
        return "4.29.0";
    }
}
