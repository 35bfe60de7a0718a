/*
 * Checks rewarded video through the Natives.Rewarded shadow. Nothing is shown or reported before
 * initialize; initialize reports availability, and a completed video reports a reward.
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
@Config(shadows = Natives.Rewarded.class)
public class IronSourceRewardedVideoImplTest {
    @Test
    public void rewardedVideoIsAvailableAfterInitAndReportsReward() {
        Robolectric.buildActivity(GameActivity.class).setup();
        assertFalse(IronSourceRewardedVideoImpl.isReadyRewardedVideoAd());
        // Without initialize there is no video to show and no callback.
        IronSourceRewardedVideoImpl.showRewardedVideoAd();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(), Natives.calls);
        IronSourceImpl.initialize("key");
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("available true"), Natives.calls);
        assertTrue(IronSourceRewardedVideoImpl.isReadyRewardedVideoAd());
        IronSourceRewardedVideoImpl.showRewardedVideoAd();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("available true", "rewarded true"), Natives.calls);
        // This show is still queued when initialize runs again with an empty key. Once the looper
        // runs, the game receives a false result.
        IronSourceRewardedVideoImpl.showRewardedVideoAd();
        IronSourceImpl.initialize("");
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("available true", "rewarded true", "rewarded false"), Natives.calls);
    }
}
