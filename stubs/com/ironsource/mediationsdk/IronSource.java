// Stand-in for the IronSource ad SDK (com.ironsource.mediationsdk): ads fill once it has been
// initialised with a non-empty key and fail to load before; listeners are called on the main thread.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    /** What the app has set, for a test to read. */
    public static boolean testMode, resumed;
    public static Boolean consent;
    private static String appKey;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedListener;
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

    public static void init(Activity activity, String appKey) {
        IronSource.appKey = appKey;
        // Availability is reported only here, when init gets a key; unlike the real SDK, no later
        // change in ad fill is reported.
        if (started() && rewardedListener != null) {
            post(() -> rewardedListener.onRewardedVideoAvailabilityChanged(true));
        }
    }

    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    public static void onResume(Activity activity) {
        resumed = true;
    }

    public static void onPause(Activity activity) {
        resumed = false;
    }

    /**
     * The size is ignored in this stub, unlike the real SDK, which lays out the banner at the
     * requested size.
     */
    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        post(() -> {
            if (banner.destroyed || banner.listener == null) {
                return;
            }
            if (started()) {
                banner.listener.onBannerAdLoaded();
            } else {
                banner.listener.onBannerAdLoadFailed(new IronSourceError("not initialised"));
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroyed = true;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /**
     * A load here succeeds exactly when init had a key, while the real SDK can still fail to fill
     * after init.
     */
    public static void loadInterstitial() {
        post(() -> {
            interstitialReady = started();
            if (interstitialListener == null) {
                return;
            }
            if (interstitialReady) {
                interstitialListener.onInterstitialAdReady();
            } else {
                interstitialListener.onInterstitialAdLoadFailed(new IronSourceError("not initialised"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        post(() -> {
            if (interstitialListener == null) {
                return;
            }
            if (!interstitialReady) {
                interstitialListener.onInterstitialAdShowFailed(new IronSourceError("no ad loaded"));
                return;
            }
            interstitialReady = false;
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            interstitialListener.onInterstitialAdClosed();
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return started();
    }

    /**
     * No video plays in this stub: every callback fires at once, in one main-thread task.
     */
    public static void showRewardedVideo() {
        post(() -> {
            if (rewardedListener == null) {
                return;
            }
            if (!started()) {
                rewardedListener.onRewardedVideoAdShowFailed(new IronSourceError("not initialised"));
                return;
            }
            rewardedListener.onRewardedVideoAdOpened();
            rewardedListener.onRewardedVideoAdStarted();
            rewardedListener.onRewardedVideoAdEnded();
            rewardedListener.onRewardedVideoAdRewarded(new Placement());
            rewardedListener.onRewardedVideoAdClosed();
        });
    }
}
