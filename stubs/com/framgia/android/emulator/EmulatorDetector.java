// Stand-in for the emulator detector (com.framgia.android.emulator, not served): a small working
// replacement that reads the Build fields and the installed packages off the caller's thread.
package com.framgia.android.emulator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EmulatorDetector {
    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    private final Context context;
    private final List<String> packages = new ArrayList<>();
    private boolean debug;

    private EmulatorDetector(Context context) {
        this.context = context;
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector(context);
    }

    public EmulatorDetector setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public EmulatorDetector addPackageName(List<String> packages) {
        this.packages.addAll(packages);
        return this;
    }

    /** The telephony check: the project turns it off, so the stand-in has none. */
    public EmulatorDetector setCheckTelephony(boolean telephony) {
        return this;
    }

    public void detect(final OnEmulatorDetectorListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(isEmulator());
            }
        }, "EmulatorDetector").start();
    }

    /**
     * Checks only Build fields and the listed packages; the real library also checks emulator
     * files, drivers and the IP address.
     */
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
