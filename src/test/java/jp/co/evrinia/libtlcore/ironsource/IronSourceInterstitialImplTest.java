/*
 * Checks that an interstitial is shown only after preloadInterstitialAd has loaded one. Closing it
 * reports true to the game through the Natives.Interstitial shadow.
 */
package jp.co.evrinia.libtlcore.ironsource;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import jp.co.evrinia.libtlcore.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Natives.Interstitial.class)
public class IronSourceInterstitialImplTest {
    @Test
    public void interstitialShowsOnlyWhenLoadedAndReportsClose() {
        Robolectric.buildActivity(GameActivity.class).setup();
        IronSourceImpl.initialize("key");
        assertFalse(IronSourceInterstitialImpl.isReadyInterstitialAd());
        // Showing before any load does nothing and reports nothing.
        IronSourceInterstitialImpl.showInterstitialAd();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(), Natives.calls);
        IronSourceInterstitialImpl.preloadInterstitialAd();
        // The load completes on the main looper, so readiness is checked after idling it.
        shadowOf(getMainLooper()).idle();
        assertTrue(IronSourceInterstitialImpl.isReadyInterstitialAd());
        IronSourceInterstitialImpl.showInterstitialAd();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("interstitial true"), Natives.calls);
    }
}
