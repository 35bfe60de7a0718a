/*
 * Forwards install, purchase and custom analytics events to the Tenjin SDK. init() stores the app
 * token in the eagerly created singleton. Every public method then posts its work to the UI
 * thread, where it fetches the SDK instance with that stored token. Calls made before init() use
 * the default empty token.
 */
package jp.co.evrinia.libtlcore.tenjin;

import android.util.Log;

import com.tenjin.android.TenjinSDK;

import org.cocos2dx.lib.Cocos2dxHelper;

public class TenjinManager {
    private static TenjinManager instance = new TenjinManager();

    /**
     * Starts as "" and is replaced only by init(); purchase() and customEvent() read it inside
     * their runnables.
     */
    private String appToken = "";

    private static TenjinManager getInstance() {
        return instance;
    }

    private void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    private String getAppToken() {
        return appToken;
    }

    /**
     * init
     *
     * @param appToken  Tenjin Dashboardで確認できるApp Token
     * @param testMode
     */
    @SuppressWarnings("unused")
    public static void init(final String appToken, final boolean testMode) {
        Log.i("TENJIN", "init");
        // The token is stored before the runnable is posted, so the runnable and any later calls
        // read the new value.
        TenjinManager.getInstance().setAppToken(appToken);

        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TenjinSDK instance = TenjinSDK.getInstance(Cocos2dxHelper.getActivity(), getInstance().getAppToken());

                // testMode picks b() and otherwise a(); connect() runs in both cases.
                if (testMode) {
                    instance.b();
                } else {
                    instance.a();
                }
                instance.connect();
            }
        });
    }

    /**
     * 課金イベント送信
     *
     * @param productId     プロダクトID
     * @param productName   プロダクト名
     * @param price         価格
     * @param currencyCode  通貨コード
     * @param transactionId トランザクションID
     */
    @SuppressWarnings("unused")
    public static void purchase(final String productId, final String productName, final String price, final String currencyCode, final String transactionId) {
        Log.i("TENJIN", "purchase");
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The price string is parsed on the UI thread, for example "1.99" becomes 1.99. A
                // null or non-numeric price throws there rather than in the caller. The literal 1
                // is passed unchanged on every purchase.
                TenjinSDK.getInstance(Cocos2dxHelper.getActivity(), getInstance().getAppToken()).a(productId, productName, 1, Double.parseDouble(price), currencyCode, transactionId);
            }
        });
    }

    /**
     * カスタムイベントの送信
     *
     * @param customName カスタムイベント名
     */
    @SuppressWarnings("unused")
    public static void customEvent(final String customName) {
        Log.i("TENJIN", "custom event");
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TenjinSDK tenjin = TenjinSDK.getInstance(Cocos2dxHelper.getActivity(), getInstance().getAppToken());
                // The event name is passed through as given, with no check for null or empty.
                tenjin.eventWithName(customName);
            }
        });
    }
}
