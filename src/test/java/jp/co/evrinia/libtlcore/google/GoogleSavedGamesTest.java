/*
 * Exercises the saved-game helpers of GooglePlayGameServicesUtils against the GoogleNatives
 * shadow. A second connected GoogleApiClient acts as another install and reads and writes the
 * server snapshots directly. The local copy sits in the default SharedPreferences under the same
 * key as the snapshot, so a test can tell whether a save reached the server by comparing the two
 * strings. The shared calls list from GoogleNatives collects what the code reports back to the
 * game, and settle() drains pending work before each check.
 */
package jp.co.evrinia.libtlcore.google;

import static jp.co.evrinia.libtlcore.google.GooglePlayGameServicesUtils.*;
import static jp.co.evrinia.libtlcore.google.GoogleNatives.calls;
import static jp.co.evrinia.libtlcore.google.GoogleNatives.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GoogleNatives.class)
public class GoogleSavedGamesTest {
    private static final String OTHER = "0123456789abcdef0123456789abcdef";
    private GoogleApiClient otherInstall;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // The game connects first and the main looper is idled after both clients connect.
        // Clearing calls at the end then leaves only what each test itself causes.
        GoogleNatives.connect(GoogleNatives.start());
        Context app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        otherInstall = new GoogleApiClient.Builder(app).build();
        otherInstall.connect();
        shadowOf(Looper.getMainLooper()).idle();
        calls.clear();
    }

    @Test
    public void savesLoadsSyncsAndRemoves() throws Exception {
        // With a frequency of 3, the first save is pushed and then every third one. Saves 1, 4 and
        // 7 reach the server, which gives the true/false pattern asserted below.
        setSaveSyncFrequency(3);
        List<Boolean> pushed = new ArrayList<>();
        for (byte i = 1; i <= 7; i++) {
            // Zero, -1 and a newline byte check that arbitrary bytes survive the round trip.
            save("k", new byte[] {0, -1, '\n', i}, true);
            assertArrayEquals(new byte[] {0, -1, '\n', i}, load("k"));
            pushed.add(prefs.getString("k", null).equals(snapshot("k")));
        }
        assertEquals(List.of(true, false, false, true, false, false, true), pushed);

        // A copy written under a different 32-character prefix stands for another install's save,
        // which syncData must take over locally.
        write("k", OTHER + b64("theirs"));
        syncData("k");
        settle();
        assertEquals("theirs", new String(load("k")));
        save("k", "mine".getBytes(), false);
        assertEquals(prefs.getString("k", null), snapshot("k"));
        syncData("k");
        settle();
        assertEquals(List.of("changed [k]", "sync k true", "sync k false"), calls);

        // removeData clears the local copy at once, so load returns an empty buffer before settle.
        // The server snapshot goes only once pending work has run.
        removeData("k");
        assertEquals(0, load("k").length);
        settle();
        assertNull(snapshot("k"));

        setSaveSyncFrequency(1);
        // The semaphore blocks AsyncTask's serial executor, so the async save below waits behind
        // it and has not run when removeData is called. After release, the removal must still win
        // and leave no snapshot.
        Semaphore busy = new Semaphore(0);
        AsyncTask.SERIAL_EXECUTOR.execute(busy::acquireUninterruptibly);
        saveData("k", ByteBuffer.wrap("late".getBytes()), true);
        removeData("k");
        busy.release();
        settle();
        assertNull(snapshot("k"));
    }

    @Test
    public void localCopyIsPrefixedBase64AndConflictsKeepOtherInstallsServerCopy() throws Exception {
        setSaveSyncFrequency(1);
        save("c", "first".getBytes(), true);
        String local = prefs.getString("c", null);
        String prefix = local.substring(0, 32);
        // The prefix is 32 lowercase hex characters identifying this install, followed by the
        // Base64 of the data.
        assertTrue(prefix.matches("[0-9a-f]{32}"));
        assertEquals(b64("first"), local.substring(32));
        assertEquals(local, snapshot("c"));

        // A server copy with another install's prefix is a conflict. The local save is dropped,
        // the other copy is loaded, the server keeps it and the game gets one change notice.
        write("c", OTHER + b64("theirs"));
        save("c", "unsynced".getBytes(), true);
        assertEquals("theirs", new String(load("c")));
        assertEquals(OTHER + b64("theirs"), snapshot("c"));
        assertEquals(List.of("changed [c]"), calls);

        // When the server copy has this install's own prefix, the newer local save overwrites it
        // and no further notice is sent.
        write("c", prefix + b64("older"));
        save("c", "newer".getBytes(), true);
        assertEquals("newer", new String(load("c")));
        assertEquals(prefs.getString("c", null), snapshot("c"));
        assertEquals(List.of("changed [c]"), calls);
    }

    /**
     * Base64.DEFAULT ends the output with a newline, so the stored payload must use the same flags
     * for the string comparisons to match.
     */
    private static String b64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
    }

    /**
     * Settling after each save means any push it schedules has finished before the caller checks
     * the server.
     */
    private static void save(String key, byte[] data, boolean async) throws InterruptedException {
        saveData(key, ByteBuffer.wrap(data), async);
        settle();
    }

    /**
     * Copies the whole buffer from position zero, so an empty buffer, as after removal, gives a
     * zero-length array.
     */
    private static byte[] load(String key) {
        ByteBuffer buffer = loadData(key);
        byte[] data = new byte[buffer.capacity()];
        buffer.rewind();
        buffer.get(data);
        return data;
    }

    private String snapshot(String key) throws Exception {
        // Opens without creating and with manual conflict resolution. Any status other than OK,
        // such as a missing snapshot, is returned as null.
        Snapshots.OpenSnapshotResult result = Games.Snapshots.open(otherInstall, key, false, Snapshots.RESOLUTION_POLICY_MANUAL).await();
        if (result.getStatus().getStatusCode() != GamesStatusCodes.STATUS_OK) {
            return null;
        }
        // Discarding rather than committing closes the snapshot without changing the server copy.
        Games.Snapshots.discardAndClose(otherInstall, result.getSnapshot());
        return new String(result.getSnapshot().getSnapshotContents().readFully());
    }

    private void write(String key, String data) {
        // Creates the snapshot if needed and commits the raw string, bypassing the code under
        // test.
        Snapshot snapshot = Games.Snapshots.open(otherInstall, key, true, Snapshots.RESOLUTION_POLICY_MANUAL).await().getSnapshot();
        snapshot.getSnapshotContents().writeBytes(data.getBytes());
        Games.Snapshots.commitAndClose(otherInstall, snapshot, SnapshotMetadataChange.EMPTY_CHANGE).await();
    }
}
