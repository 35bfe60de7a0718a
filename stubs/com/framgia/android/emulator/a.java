// Stand-in for the emulator detector (com.framgia.android.emulator, not served): a small working
// replacement that reads the Build fields and the installed packages off the caller's thread.
package com.framgia.android.emulator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class a {
    public interface a_2 {
        void a(boolean isEmulator);
    }

    private final Context context;
    private final List<String> packages = new ArrayList<>();
    private boolean debug;

    private a(Context context) {
        this.context = context;
    }

    public static a a(Context context) {
        return new a(context);
    }

    public a b(boolean debug) {
        this.debug = debug;
        return this;
    }

    public a a(List<String> packages) {
        this.packages.addAll(packages);
        return this;
    }

    /** The telephony check: the project turns it off, so the stand-in has none. */
    public a a(boolean telephony) {
        return this;
    }

    public void a(final a_2 listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.a(isEmulator());
            }
        }, "EmulatorDetector").start();
    }

    private boolean isEmulator() {
        boolean build = Build.FINGERPRINT.startsWith("generic")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion");
        String installed = null;
        for (String name : packages) {
            try {
                context.getPackageManager().getPackageInfo(name, 0);
                installed = name;
                break;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        if (debug) {
            Log.d("EmulatorDetector", "build=" + build + " package=" + installed);
        }
        return build || installed != null;
    }
}
