// Stand-in for Google Play Billing 1.x's client (com.android.billingclient.api): connects at once and
// answers unpaid; a flow ends USER_CANCELED with no purchases unless a test has set its answer.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BillingClient {
    public @interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private static int nextResponse = BillingResponse.USER_CANCELED;
    private static List<Purchase> nextPurchases;
    private static BillingFlowParams lastFlow;

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test's call: what the next billing flow ends with (a paid purchase only this way). */
    public static void answerNextFlow(int responseCode, List<Purchase> purchases) {
        nextResponse = responseCode;
        nextPurchases = purchases;
    }

    /** Test's call: the params of the last flow launched. */
    public static BillingFlowParams lastFlow() {
        return lastFlow;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        lastFlow = params;
        final int responseCode = nextResponse;
        final List<Purchase> purchases = nextPurchases;
        answerNextFlow(BillingResponse.USER_CANCELED, null);
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(responseCode, purchases);
            }
        });
        return BillingResponse.OK;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
