/*
 * Bridges Google Play Billing to native game code. init connects one shared static BillingClient
 * on the UI thread. changeGrade starts a subscription change once that client is ready.
 * handlePurchaseResult turns billing outcomes into a success, cancel or failure native callback.
 * Purchase updates reach handlePurchaseResult through IAPListener, which is set as the client's
 * listener, and failure and cancel messages come from describeResponseCode.
 */
package jp.co.evrinia.libtlcore.iap;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class IAP {
    /**
     * Shared by every static method; built once in init and then reused, so a later init only
     * reconnects it.
     */
    private static BillingClient billingClient = null;

    // 初期化
    public static void init() {
        // Skips all work when already connected; a client that exists but isn't ready falls
        // through and is reconnected.
        if (null != billingClient && true == billingClient.isReady()) {
            return;
        }
        // The client is built and connected on the UI thread, so it may not be ready when init
        // returns; later calls must check isReady, as changeGrade does.
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (null == billingClient) {
                    billingClient = BillingClient.newBuilder(Cocos2dxHelper.getActivity()).setListener(new IAPListener()).build();
                }
                // Both connection callbacks are empty, so connection success or loss shows only
                // through isReady.
                billingClient.startConnection(new BillingClientStateListener() {
                    // 購入端末との接続終了
                    @Override
                    public void onBillingServiceDisconnected() {
                    }
                    // 購入設定が完了した時に呼ばれる
                    @Override
                    public void onBillingSetupFinished(int responseCode) {
                    }
                });
            }
        });
    }

    // サブスク変更
    public static void changeGrade(String sku, String oldSku) {
        // Returns without any native callback when billing isn't connected, so the caller gets no
        // result for this call.
        if (null == billingClient || false == billingClient.isReady()) {
            return;
        }
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
        .c(oldSku) // 変更元のproductId
        .a(sku) // 変更後のproductID
        .b("subs").build();
        // Only a launch that fails at once is reported here, and on the calling thread; the
        // purchase outcome itself arrives later through IAPListener.
        int responseCode = billingClient.launchBillingFlow(Cocos2dxHelper.getActivity(), flowParams);
        if (responseCode != BillingClient.BillingResponse.OK) {
            nativePurchaseFailureCallback(describeResponseCode(responseCode));
        }
        return;
    }


    /**
     * A null list with OK is reported as a failure, and OK with a list sends one success callback
     * per purchase; null fields become empty strings so native code gets no null.
     */
    public static void handlePurchaseResult(int responseCode, List<Purchase> purchases, boolean isRestore) {
        switch (responseCode) {
        case BillingClient.BillingResponse.OK:
            if (null == purchases) {
                nativePurchaseFailureCallback("purchase failed");
            } else {
                for (Purchase purchase : purchases) {
                    String orderId = purchase.b();
                    String productId = purchase.e();
                    String purchaseToken = purchase.f();
                    nativePurchaseSuccessCallback(
                        (null != orderId ? orderId : ""),
                        (null != productId ? productId : ""),
                        (null != purchaseToken ? purchaseToken : "")
                    );
                }
            } break;
        case BillingClient.BillingResponse.USER_CANCELED:
            nativePurchaseCanceledCallback(describeResponseCode(responseCode));
            break;
        default:
            nativePurchaseFailureCallback(describeResponseCode(responseCode));
            break;
        }
    }


    // 購入成功した時に呼ばれる
    public static native void nativePurchaseSuccessCallback(
        String orderId,
        String productId,
        String purchaseToken
    );
    // 購入キャンセルされた時に呼ばれる
    public static native void nativePurchaseCanceledCallback(String message);
    // 購入失敗した時に呼ばれる
    public static native void nativePurchaseFailureCallback(String message);


    /**
     * For any code but OK the result is the number, a space and a text: ITEM_ALREADY_OWNED gives
     * its number followed by "item already owned", and an unlisted code gives its number followed
     * by "error". OK gives an empty string.
     */
    private static String describeResponseCode(int responseCode) {
        String msg;
        switch(responseCode) {
        case BillingClient.BillingResponse.OK: msg = ""; break;
        case BillingClient.BillingResponse.BILLING_UNAVAILABLE: msg = "billing unavailable"; break;
        case BillingClient.BillingResponse.USER_CANCELED: msg = "user canceled"; break;
        case BillingClient.BillingResponse.SERVICE_UNAVAILABLE: msg = "service unavailable"; break;
        case BillingClient.BillingResponse.ITEM_ALREADY_OWNED: msg = "item already owned"; break;
        case BillingClient.BillingResponse.ITEM_NOT_OWNED: msg = "item not owned"; break;
        case BillingClient.BillingResponse.ITEM_UNAVAILABLE: msg = "item unavailable"; break;
        case BillingClient.BillingResponse.DEVELOPER_ERROR: msg = "developer error"; break;
        case BillingClient.BillingResponse.ERROR: msg = "error"; break;
        case BillingClient.BillingResponse.FEATURE_NOT_SUPPORTED: msg = "feature not support"; break;
        case BillingClient.BillingResponse.SERVICE_DISCONNECTED: msg = "service disconnected"; break;
        default: msg = "error"; break;
        }
        if (BillingClient.BillingResponse.OK != responseCode) {
            msg = responseCode + " " + msg;
        }
        return msg;
    }

}
