/*
 * Checks what IronSourceImpl hands to the IronSource SDK fake, whose static fields record test
 * mode, consent and whether the activity is resumed. initialize adds one hidden layer on top of
 * the content view. The activity's resume and pause reach the SDK without any call from the test.
 */
package jp.co.evrinia.libtlcore.ironsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.IronSource;

import jp.co.evrinia.libtlcore.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IronSourceImplTest {
    @Test
    public void initializeSetsTestModeAddsBannerLayerAndPassesConsentAndLifecycle() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Activity setup alone sets the resumed state, before initialize is called.
        assertTrue(IronSource.resumed);
        ViewGroup content = game.get().findViewById(android.R.id.content);
        int layers = content.getChildCount();
        IronSourceImpl.initialize("key");
        IronSourceImpl.setConsent(true);
        assertTrue(IronSource.testMode);
        assertEquals(Boolean.TRUE, IronSource.consent);
        assertEquals(layers + 1, content.getChildCount());
        assertEquals(View.INVISIBLE, content.getChildAt(layers).getVisibility());
        game.pause();
        assertFalse(IronSource.resumed);
    }
}
