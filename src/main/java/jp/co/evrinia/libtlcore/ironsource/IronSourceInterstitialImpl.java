package jp.co.evrinia.libtlcore.ironsource;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Singleton listener for interstitials. It reports the close or show result to native code through
 * nativeCallbackInterstitialResult.
 */
public class IronSourceInterstitialImpl implements InterstitialListener {
    private static IronSourceInterstitialImpl instance = new IronSourceInterstitialImpl();

    private static IronSourceInterstitialImpl getInstance() {
        return instance;
    }

    public static void setup() {
        Log.i("IRONSOURCE", "InterstitialAd will setup.");

        // このタイミングでイベントリスナーの設定を行う
        IronSource.setInterstitialListener(IronSourceInterstitialImpl.getInstance());
    }

    public static void preloadInterstitialAd() {
        Log.i("IRONSOURCE", "InterstitialAd will load.");

        IronSource.loadInterstitial();
    }

    public static boolean isReadyInterstitialAd() {
        return IronSource.isInterstitialReady();
    }

    /**
     * When no ad is ready this returns at once and fires no native callback, so the caller must
     * not wait for a result.
     */
    public static void showInterstitialAd() {
        if (!IronSource.isInterstitialReady()) {
            // 広告がロードされていなければ何もしない
            return;
        }

        Log.i("IRONSOURCE", "InterstitialAd will show.");
        IronSource.showInterstitial();
    }

    /**
     * Invoked when end user clicked on the interstitial ad.
     */
    @Override
    public void onInterstitialAdClicked() {
        Log.d("IRONSOURCE", "InterstitialAd clicked.");
    }

    /**
     * Invoked when the interstitial ad was loaded successfully.
     */
    @Override
    public void onInterstitialAdReady() {
        Log.d("IRONSOURCE", "InterstitialAd is ready.");
    }

    /**
     * Invoked when the interstitial ad fails to load.
     *
     * @param error     - An object which represents the reason of load failure.
     */
    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        Log.d("IRONSOURCE", "InterstitialAd did fail to load: " + error);
    }

    /**
     * Invoked when the Interstitial Ad Unit has opened. This is the impression indication.
     */
    @Override
    public void onInterstitialAdOpened() {
        Log.d("IRONSOURCE", "InterstitialAd did open.");
    }

    /**
     * Invoked right before the Interstitial Ad Unit is about to close.
     */
    @Override
    public void onInterstitialAdClosed() {
        Log.d("IRONSOURCE", "InterstitialAd did close.");

        // 広告のクローズコールバックの呼び出し
        nativeCallbackInterstitialResult(true);
    }

    /**
     * Invoked when the interstitial ad was shown successfully.
     */
    @Override
    public void onInterstitialAdShowSucceeded() {
        Log.d("IRONSOURCE", "InterstitialAd did show.");
    }

    /**
     * Invoked when the ad fails to show.
     *
     * @param error - An object which represents the reason of showing failure.
     */
    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {
        Log.d("IRONSOURCE", "InterstitialAd did fail to show: " + error);

        // 広告のクローズコールバックの呼び出し
        nativeCallbackInterstitialResult(false);
    }

    /**
     * Native code receives exactly one result for each show that gets past the ready check: true
     * on close, false on a show failure.
     */
    static native void nativeCallbackInterstitialResult(boolean result);
}
