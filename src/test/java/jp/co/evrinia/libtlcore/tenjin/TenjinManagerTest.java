/*
 * Checks that TenjinManager forwards init, purchase and custom events to TenjinSDK on the UI
 * thread, even when the engine calls it from its GL thread. The TenjinSDK here records each call
 * as text followed by "@" and the name of the thread it ran on, in a per-token list read through
 * getInstance.
 */
package jp.co.evrinia.libtlcore.tenjin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.tenjin.android.TenjinSDK;

import java.util.List;

import jp.co.evrinia.libtlcore.GameActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TenjinManagerTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    private final String ui = "@" + getMainLooper().getThread().getName();

    @Test
    public void engineCallsReachTenjinOnUiThread() {
        Cocos2dxHelper.runOnGLThread(() -> {
            TenjinManager.init("tok", true);
            TenjinManager.purchase("gem10", "Gems", "1.20", "JPY", "tx1");
            TenjinManager.customEvent("clear");
        });
        List<String> sent = TenjinSDK.getInstance(activity, "tok").sent;
        // The calls are posted to the UI thread, so the main looper is idled until all three have
        // arrived or 10 s have passed.
        for (long end = System.currentTimeMillis() + 10000; sent.size() < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idle();
        }
        // The price "1.20" is expected as 1.2, after a 1 the call never passes; test mode gives
        // "connect test".
        assertEquals(List.of("connect test" + ui, "purchase gem10 Gems 1 1.2 JPY tx1" + ui, "event clear" + ui), sent);
    }

    @Test
    public void initWithoutTestModeConnectsNormally() {
        // Called on the test thread, which is the main looper's thread, the connect is recorded
        // without idling the looper.
        TenjinManager.init("tok2", false);
        assertEquals(List.of("connect normal" + ui), TenjinSDK.getInstance(activity, "tok2").sent);
    }
}
