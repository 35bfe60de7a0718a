/*
 * Shadows that replace the ad classes' native callbacks, so tests can read, in order, what the
 * game side would have received. Both shadow classes write into one shared list, and each entry is
 * the callback kind followed by its argument.
 */
package jp.co.evrinia.libtlcore.ironsource;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The game's side of the ad callbacks: records what reached it. */
public class Natives {
    /**
     * Not cleared here; each test class applies only the shadow it needs.
     */
    static final List<String> calls = new ArrayList<>();

    @Implements(IronSourceInterstitialImpl.class)
    public static class Interstitial {
        @Implementation
        protected static void nativeCallbackInterstitialResult(boolean result) {
            calls.add("interstitial " + result);
        }
    }

    @Implements(IronSourceRewardedVideoImpl.class)
    public static class Rewarded {
        @Implementation
        protected static void nativeCallbackNotifyObserversRewardedVideoAvailabilityChanged(boolean ready) {
            calls.add("available " + ready);
        }

        @Implementation
        protected static void nativeCallbackRewardedVideoResult(boolean result) {
            calls.add("rewarded " + result);
        }
    }
}
