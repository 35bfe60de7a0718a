/*
 * Checks that a Twitter OAuth callback, whether it comes as an activity result or as a browser
 * redirect, reaches the game thread as onAuthorize. The shadow records each call as
 * "token/verifier". Every check first waits for the game thread to drain, then compares the
 * recorded calls and clears them.
 */
package jp.co.evrinia.libtlcore.twitter.authentication.oauth;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.*;
import java.util.concurrent.*;

import jp.co.evrinia.libtlcore.GameActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TwitterOAuthHandlerTest.ShadowHandler.class)
public class TwitterOAuthHandlerTest {
    /**
     * A CopyOnWriteArrayList, because the game thread adds entries while the test thread reads
     * them.
     */
    static final List<String> calls = new CopyOnWriteArrayList<>();

    @Implements(TwitterOAuthHandler.class)
    public static class ShadowHandler {
        @Implementation
        protected static void onAuthorize(String token, String verifier) {
            calls.add(token + "/" + verifier);
        }
    }

    @Test
    public void callbackReachesTheGame() throws Exception {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        awaitGameThread();
        // Launching GameActivity already reports once, with an empty token and verifier.
        assertEquals(Arrays.asList("/"), calls);
        calls.clear();
        GameActivity activity = controller.get();
        Uri callback = Uri.parse("twitter-app1://callback?oauth_token=T&oauth_verifier=V");

        // Of these four results only two reach the game: the RESULT_OK carrying the app's callback
        // gives "T/V", and one of the other three gives an empty pair.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(callback));
        activity.onActivityResult(1, Activity.RESULT_CANCELED, new Intent().setData(callback));
        activity.onActivityResult(1, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("https://example.test/cb?oauth_token=T&oauth_verifier=V")));
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        awaitGameThread();
        assertEquals(Arrays.asList("T/V", "/"), calls);

        calls.clear();
        // A VIEW intent in the BROWSABLE category, like one a browser sends for a redirect, must
        // resolve to GameActivity through its manifest.
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "twitter-0000000000000000000000000://callback?oauth_token=T&oauth_verifier=V"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(GameActivity.class.getName(),
                activity.getPackageManager().resolveActivity(redirect, 0).activityInfo.name);
        // newIntent delivers the redirect to the running activity, and only its token and verifier
        // are reported.
        controller.newIntent(redirect);
        awaitGameThread();
        assertEquals(Arrays.asList("T/V"), calls);
    }

    /**
     * Posts a countdown to the game thread and waits up to 5 s. This relies on that thread running
     * tasks in the order they were posted, so calls posted earlier are done once the latch opens.
     */
    private static void awaitGameThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Cocos2dxHelper.runOnGLThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
