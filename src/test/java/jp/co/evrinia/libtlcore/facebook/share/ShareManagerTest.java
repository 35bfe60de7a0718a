/*
 * Drives ShareManager.post through Robolectric's record of activities started for a result.
 * reply() takes the next screen started, delivers a result code and extras to it, and returns that
 * screen's intent for inspection. A shadow replaces onShareFinished so each reported code lands on
 * a queue that finished() polls. The expected codes are 0 for success, 1 for cancel and 2 for an
 * error. setUp logs out of Facebook before every test, so each post starts at the login screen.
 */
package jp.co.evrinia.libtlcore.facebook.share;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.login.LoginManager;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.evrinia.libtlcore.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareManagerTest.ShadowShareManager.class)
public class ShareManagerTest {
    @Implements(ShareManager.class)
    public static class ShadowShareManager {
        static final BlockingQueue<Integer> results = new LinkedBlockingQueue<>();

        @Implementation
        protected static void onShareFinished(int result) {
            results.add(result);
        }
    }

    private static final String PATH = "assets/share.png";
    private GameActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        LoginManager.getInstance().logOut();
    }

    /**
     * Returns null-safe only if a screen was started. If post started nothing,
     * getNextStartedActivityForResult returns null and the dereference throws.
     */
    private Intent reply(int resultCode, Intent data) {
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(screen, resultCode, data);
        return screen;
    }

    /**
     * Waits up to 5 seconds, so a post that never reports fails instead of hanging.
     */
    private static int finished() throws InterruptedException {
        Integer result = ShadowShareManager.results.poll(5, TimeUnit.SECONDS);
        assertNotNull(result);
        return result;
    }

    private static Intent user() {
        return new Intent().putExtra("user_id", "7");
    }

    @Test
    public void postLogsInThenSharesTheAssetImage() throws Exception {
        assertTrue(ShareManager.canPost());
        ShareManager.post(PATH);
        Intent login = reply(RESULT_OK, user());
        // The login screen is asked only for the public_profile permission.
        assertEquals(List.of("public_profile"), login.getStringArrayListExtra("permissions"));
        // The second screen is the share dialog. Its first photo is the bitmap loaded from the
        // asset, 3 pixels wide.
        Bitmap photo = (Bitmap) reply(RESULT_OK, null).getParcelableArrayListExtra("photos").get(0);
        assertEquals(3, photo.getWidth());
        assertEquals(0, finished());
    }

    @Test
    public void cancelAndErrorOfLoginOrShareAreReported() throws Exception {
        ShareManager.post(PATH);
        // A cancelled login with no extras reports 1, and a cancelled login carrying an "error"
        // extra reports 2.
        reply(RESULT_CANCELED, null);
        assertEquals(1, finished());
        ShareManager.post(PATH);
        reply(RESULT_CANCELED, new Intent().putExtra("error", "denied"));
        assertEquals(2, finished());
        ShareManager.post(PATH);
        reply(RESULT_OK, user());
        // After a successful login, a cancelled share also reports 1.
        reply(RESULT_CANCELED, null);
        assertEquals(1, finished());

        // Logged in now: the share screen comes first.
        ShareManager.post(PATH);
        // The login from the earlier step persists, so the first screen is already the share
        // dialog, shown by its photos extra. RESULT_OK with an "error" extra is expected to report
        // 2.
        assertNotNull(reply(RESULT_OK, new Intent().putExtra("error", "failed")).getParcelableArrayListExtra("photos"));
        assertEquals(2, finished());

        // A missing asset starts no screen at all.
        ShareManager.post("assets/missing.png");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
