/*
 * Starts the IronSource SDK for the Cocos2d-x activity. initialize() stores the app key and
 * registers the banner layout, interstitial listener and rewarded-video listener through each
 * class's setup(). Only then does it call IronSource.init. setConsent() passes the flag straight
 * to the SDK.
 */
package jp.co.evrinia.libtlcore.ironsource;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;

import org.cocos2dx.lib.Cocos2dxHelper;

public class IronSourceImpl {
    private String appKey = null;

    private static IronSourceImpl instance = new IronSourceImpl();

    private static IronSourceImpl getInstance() {
        return instance;
    }

    private void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Takes the activity from Cocos2dxHelper, so it must be called once that activity exists.
     */
    public static void initialize(String appKey) {
        Log.i("IRONSOURCE", "will initialize");

        IronSourceImpl.getInstance().setAppKey(appKey);
        Activity activity = Cocos2dxHelper.getActivity();

        // テストモードの設定
        IronSource.a(activity, true);

        /**
         * 広告コールバックの設定はSDK初期化前に行なう
         */
        // バナー広告のセットアップ
        IronSourceBannerImpl.setup();
        // インタースティシャル広告のセットアップ
        IronSourceInterstitialImpl.setup();
        // リワード広告のセットアップ
        IronSourceRewardedVideoImpl.setup();

        // SDKの初期化
        IronSource.init(activity, appKey);
    }

    /**
     * Forwards the consent flag unchanged, with no check on whether initialize() has run.
     */
    public static void setConsent(boolean consent) {
        Log.i("IRONSOURCE", "set consent :" + consent);
        IronSource.setConsent(consent);
    }
}
