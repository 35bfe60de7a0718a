/*
 * Checks the banner layer that IronSourceImpl.initialize adds over the game. showBannerAd loads a
 * banner into that layer and shows the layer once the load completes on the main looper. Repeated
 * shows keep a single banner, and hideBannerAd hides the layer and removes the banner. The test
 * also checks that calls made from the engine thread end in the same single visible banner.
 */
package jp.co.evrinia.libtlcore.ironsource;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.evrinia.libtlcore.GameActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class IronSourceBannerImplTest {
    private ViewGroup root;

    private ViewGroup start(String appKey) {
        ViewGroup content = Robolectric.buildActivity(GameActivity.class).setup().get().findViewById(android.R.id.content);
        IronSourceImpl.initialize(appKey);
        // initialize adds its layer as the last child of the content view, and the banner
        // container is that layer's first child.
        root = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        return (ViewGroup) root.getChildAt(0);
    }

    @Test
    public void bannerShowsAtBottomOnceLoadedOnlyOnceAndHides() throws InterruptedException {
        ViewGroup layout = start("key");
        IronSourceBannerImpl.showBannerAd(10, 0);
        // The layer stays invisible until the load posted to the main looper has completed.
        assertEquals(View.INVISIBLE, root.getVisibility());
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, root.getVisibility());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        assertEquals(90, params.height);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        View banner = layout.getChildAt(0);
        // A second show while a banner is up adds nothing and keeps the same view.
        IronSourceBannerImpl.showBannerAd(10, 1);
        assertEquals(1, layout.getChildCount());
        assertSame(banner, layout.getChildAt(0));
        IronSourceBannerImpl.hideBannerAd();
        assertEquals(View.INVISIBLE, root.getVisibility());
        assertEquals(0, layout.getChildCount());
        IronSourceBannerImpl.showBannerAd(10, 0);
        // After hiding, a show builds a fresh banner view.
        assertNotSame(banner, layout.getChildAt(0));

        CountDownLatch engine = new CountDownLatch(1);
        // Hide, show, show from the engine thread must still leave exactly one banner once the
        // main looper has run.
        Cocos2dxHelper.runOnGLThread(() -> {
            IronSourceBannerImpl.hideBannerAd();
            IronSourceBannerImpl.showBannerAd(10, 0);
            IronSourceBannerImpl.showBannerAd(10, 0);
            engine.countDown();
        });
        assertTrue(engine.await(5, TimeUnit.SECONDS));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, layout.getChildCount());
        assertEquals(View.VISIBLE, root.getVisibility());
        IronSourceBannerImpl.hideBannerAd();
    }

    @Test
    public void bannerThatFailsToLoadStaysHiddenAndIsRemoved() {
        // With an empty app key, the fake's banner load fails.
        ViewGroup layout = start("");
        IronSourceBannerImpl.showBannerAd(0, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.INVISIBLE, root.getVisibility());
        assertEquals(0, layout.getChildCount());
    }
}
