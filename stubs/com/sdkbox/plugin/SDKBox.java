// Stand-in for the SDKBox plug-in host (com.sdkbox.plugin): it holds no plug-in, so it consumes
// no activity result or back press.
package com.sdkbox.plugin;

import android.content.Context;
import android.content.Intent;

public class SDKBox {
    public static void init(Context context) {
    }

    public static void onStart() {
    }

    public static void onStop() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static boolean onBackPressed() {
        return false;
    }
}
