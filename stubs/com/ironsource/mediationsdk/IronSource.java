// Stand-in for the IronSource ad SDK (com.ironsource.mediationsdk): ads fill once it has been
// initialised with a non-empty key and fail to load before; listeners are called on the main thread.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.d.k;
import com.ironsource.mediationsdk.d.t;
import com.ironsource.mediationsdk.logger.b;
import com.ironsource.mediationsdk.model.l;

public class IronSource {
    /** What the app has set, for a test to read. */
    public static boolean testMode, resumed;
    public static Boolean consent;
    private static String appKey;
    private static k interstitialListener;
    private static t rewardedListener;
    private static boolean interstitialReady;

    private static boolean started() {
        return appKey != null && !appKey.isEmpty();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void a(Activity activity, boolean testMode) {
        IronSource.testMode = testMode;
    }

    public static void a(Activity activity, String appKey) {
        IronSource.appKey = appKey;
        if (started() && rewardedListener != null) {
            post(() -> rewardedListener.b(true));
        }
    }

    public static void a(boolean consent) {
        IronSource.consent = consent;
    }

    public static void a(Activity activity) {
        resumed = true;
    }

    public static void b(Activity activity) {
        resumed = false;
    }

    public static u a(Activity activity, o size) {
        return new u(activity);
    }

    public static void a(u banner) {
        post(() -> {
            if (banner.destroyed || banner.listener == null) {
                return;
            }
            if (started()) {
                banner.listener.a();
            } else {
                banner.listener.a(new b("not initialised"));
            }
        });
    }

    public static void b(u banner) {
        banner.destroyed = true;
    }

    public static void a(k listener) {
        interstitialListener = listener;
    }

    public static void c() {
        post(() -> {
            interstitialReady = started();
            if (interstitialListener == null) {
                return;
            }
            if (interstitialReady) {
                interstitialListener.c();
            } else {
                interstitialListener.c(new b("not initialised"));
            }
        });
    }

    public static boolean e() {
        return interstitialReady;
    }

    public static void d() {
        post(() -> {
            if (interstitialListener == null) {
                return;
            }
            if (!interstitialReady) {
                interstitialListener.d(new b("no ad loaded"));
                return;
            }
            interstitialReady = false;
            interstitialListener.d();
            interstitialListener.f();
            interstitialListener.e();
        });
    }

    public static void a(t listener) {
        rewardedListener = listener;
    }

    public static boolean b() {
        return started();
    }

    public static void a() {
        post(() -> {
            if (rewardedListener == null) {
                return;
            }
            if (!started()) {
                rewardedListener.e(new b("not initialised"));
                return;
            }
            rewardedListener.h();
            rewardedListener.j();
            rewardedListener.k();
            rewardedListener.a(new l());
            rewardedListener.i();
        });
    }
}
