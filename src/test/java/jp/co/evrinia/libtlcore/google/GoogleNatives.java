/*
 * Robolectric shadow and helpers for the Play Games tests. It replaces the four static native
 * callbacks of GooglePlayGameServicesUtils with appenders to a shared call list. A test calls
 * start() first, which clears the list and returns the new GameActivity's shadow, and then passes
 * that shadow to connect(). settle() drains work queued on the main looper, the AsyncTask serial
 * executor and the engine thread, so callbacks have landed before the next check.
 */
package jp.co.evrinia.libtlcore.google;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import jp.co.evrinia.libtlcore.GameActivity;

import com.google.android.gms.games.Games;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** The game's side of the Google callbacks: records what reached it. */
@Implements(GooglePlayGameServicesUtils.class)
public class GoogleNatives {
    /**
     * A copy-on-write list, so callbacks appended from worker or engine threads can run while a
     * test reads the list.
     */
    static final List<String> calls = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void nativeConnectCallback(boolean connected) {
        calls.add("connect " + connected);
    }

    @Implementation
    protected static void nativeDisconnectCallback(boolean connected) {
        calls.add("disconnect " + connected);
    }

    @Implementation
    protected static void nativeDataChangedExternallyCallback(String[] keys) {
        calls.add("changed " + Arrays.toString(keys));
    }

    @Implementation
    protected static void nativeSyncFinishedCallback(String key, boolean restored) {
        calls.add("sync " + key + " " + restored);
    }

    static ShadowActivity start() {
        calls.clear();
        return shadowOf(Robolectric.buildActivity(GameActivity.class).setup().get());
    }

    /** Runs what the main thread, the saved-games tasks and then the engine thread have queued. */
    static void settle() throws InterruptedException {
        // For each executor, the main looper is idled first, then a marker task is queued and
        // awaited, relying on that executor running tasks in submission order. Idling again before
        // the engine thread also runs anything the saved-games tasks posted to the main thread.
        for (Executor executor : new Executor[] {AsyncTask.SERIAL_EXECUTOR, Cocos2dxHelper::runOnGLThread}) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch done = new CountDownLatch(1);
            executor.execute(done::countDown);
            // The 10-second limit turns a stuck executor into a test failure instead of a hang.
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }

    /** Signs in through the sign-in screen when one is shown. */
    static void connect(ShadowActivity game) throws InterruptedException {
        // Sign-in is requested and its work drained first. A sign-in screen then appears only if
        // the request needed one.
        GooglePlayGameServicesUtils.signIn(true);
        settle();
        ShadowActivity.IntentForResult screen = game.getNextStartedActivityForResult();
        if (screen != null) {
            // The fake device is signed in before the OK reply is delivered, so it is already
            // signed in when the reply is handled.
            Games.signInOnDevice();
            game.receiveResult(screen.intent, Activity.RESULT_OK, null);
            settle();
        }
        assertTrue(GooglePlayGameServicesUtils.isConnected());
    }
}
