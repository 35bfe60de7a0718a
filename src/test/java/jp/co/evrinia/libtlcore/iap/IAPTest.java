/*
 * Drives IAP's subscription upgrade flow through the fake BillingClient, calling in from the
 * engine thread as the game does. It records which native callback fires on which thread. init
 * must run before changeGrade does anything, and the client it creates is built on the UI thread.
 * settle() drains the UI looper and then waits for the engine thread, so callbacks handed on from
 * the UI side have arrived before each check.
 */
package jp.co.evrinia.libtlcore.iap;

import static java.util.Arrays.asList;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import jp.co.evrinia.libtlcore.GameActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IAPTest.ShadowIAP.class)
public class IAPTest {
    @Implements(IAP.class)
    public static class ShadowIAP {
        /**
         * Copy-on-write, because the engine thread adds entries while the test thread reads them.
         */
        static final List<String> calls = new CopyOnWriteArrayList<>();

        static void add(String call) {
            // Prefixing the thread name lets assertions check that callbacks arrive on the engine
            // thread.
            calls.add(Thread.currentThread().getName() + ": " + call);
        }

        @Implementation
        protected static void nativePurchaseSuccessCallback(String orderId, String productId, String token) {
            add("success " + orderId + " " + productId + " " + token);
        }

        @Implementation
        protected static void nativePurchaseCanceledCallback(String message) {
            add("canceled " + message);
        }

        @Implementation
        protected static void nativePurchaseFailureCallback(String message) {
            add("failure " + message);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Clearing the static client makes every test start uninitialised.
        ReflectionHelpers.setStaticField(IAP.class, "billingClient", null);
        Robolectric.buildActivity(GameActivity.class).setup();
        settle();
        // Drops whatever activity setup reported, so each test sees only its own callbacks.
        ShadowIAP.calls.clear();
    }

    /** Runs a call on the engine thread, as the game does, and waits for it. */
    private static void onGL(Runnable call) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Cocos2dxHelper.runOnGLThread(() -> {
            try {
                call.run();
            } finally {
                // Counting down in finally stops the wait from timing out when the call throws;
                // the exception itself stays on the engine thread.
                done.countDown();
            }
        });
        assertTrue(done.await(10, SECONDS));
    }

    /** Runs the UI thread's queue, then what it handed to the engine thread. */
    private static void settle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        // The empty task is queued after whatever the looper just handed to the engine thread, so
        // waiting for it also waits for those tasks.
        onGL(() -> { });
    }

    private static BillingClient client() {
        return ReflectionHelpers.getStaticField(IAP.class, "billingClient");
    }

    private static List<String> changeGrade(int responseCode, List<Purchase> purchases) throws Exception {
        ShadowIAP.calls.clear();
        // Makes the fake answer the next purchase flow with this code and purchase list.
        BillingClient.answerNextFlow(responseCode, purchases);
        onGL(() -> IAP.changeGrade("gold", "silver"));
        settle();
        // Returns the live recorder, which this helper cleared first.
        return ShadowIAP.calls;
    }

    @Test
    public void initConnectsOnUiThreadOnce() throws Exception {
        onGL(IAP::init);
        // Called from the engine thread, init only posts work; the client appears once the UI
        // looper runs.
        assertNull(client());
        settle();
        BillingClient client = client();
        assertTrue(client.isReady());

        onGL(IAP::init);
        // A second init posts nothing and keeps the same client.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertSame(client, client());
    }

    @Test
    public void changeGradeLaunchesSubscriptionFlow() throws Exception {
        // Before init, no flow starts and no callback fires.
        onGL(() -> IAP.changeGrade("gold", "silver"));
        settle();
        assertEquals(asList(), ShadowIAP.calls);

        onGL(IAP::init);
        settle();
        onGL(() -> IAP.changeGrade("gold", "silver"));
        settle();
        BillingFlowParams flow = BillingClient.lastFlow();
        assertEquals(asList("subs", "gold", "silver"), asList(flow.skuType, flow.sku, flow.oldSku));
        // With no answer set, the fake's flow ends as user-cancelled (response code 1) and is
        // reported through the cancel callback.
        assertEquals(asList("GLThread: canceled 1 user canceled"), ShadowIAP.calls);

        assertEquals(asList("GLThread: success GPA.1 gold tok"),
                changeGrade(BillingResponse.OK, asList(new Purchase("GPA.1", "gold", "tok"))));
    }

    @Test
    public void failedFlowsReachFailureCallback() throws Exception {
        onGL(IAP::init);
        settle();
        assertEquals(asList("GLThread: failure 3 billing unavailable"),
                changeGrade(BillingResponse.BILLING_UNAVAILABLE, null));
        assertEquals(asList("GLThread: failure 7 item already owned"),
                changeGrade(BillingResponse.ITEM_ALREADY_OWNED, null));
        // An OK response without purchases still counts as a failure, and its message carries no
        // code.
        assertEquals(asList("GLThread: failure purchase failed"), changeGrade(BillingResponse.OK, null));
    }
}
