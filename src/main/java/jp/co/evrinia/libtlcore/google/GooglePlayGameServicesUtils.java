/*
 * Static entry points for native game code: each call is forwarded to the
 * GooglePlayGameServicesManager singleton, with ByteBuffers turned into byte arrays and back for
 * the data methods. Events from the manager go the other way: each on…Callback posts its arguments
 * to the Cocos2d-x GL thread with runOnGLThread and calls the matching native method there. When
 * native code has not provided a callback, the UnsatisfiedLinkError is logged as a warning instead
 * of reaching the caller.
 */
package jp.co.evrinia.libtlcore.google;

import android.util.Log;

import java.nio.ByteBuffer;

import org.cocos2dx.lib.Cocos2dxHelper;

public class GooglePlayGameServicesUtils {

    public static boolean isConnected() {
        return GooglePlayGameServicesManager.getInstance().isConnected();
    }

    public static void signIn(boolean silent) {
        GooglePlayGameServicesManager.getInstance().signIn(silent);
    }

    public static void signOut() {
        GooglePlayGameServicesManager.getInstance().signOut();
    }

    public static String getEmail() {
        return GooglePlayGameServicesManager.getInstance().getEmail();
    }

    public static void displayAchievements() {
        GooglePlayGameServicesManager.getInstance().displayAchievements();
    }

    public static void unlockAchievement(String achievementId) {
        GooglePlayGameServicesManager.getInstance().unlockAchievement(achievementId);
    }

    public static void incrementAchievement(String achievementId, int numSteps) {
        GooglePlayGameServicesManager.getInstance().incrementAchievement(achievementId, numSteps);
    }

    /**
     * The int score is widened to the long the manager takes.
     */
    public static void submitScoreLeaderboard(String leaderboardId, int score) {
        GooglePlayGameServicesManager.getInstance().submitScore(leaderboardId, score);
    }

    public static void displayLeaderboard(String leaderboardId) {
        GooglePlayGameServicesManager.getInstance().displayLeaderboard(leaderboardId);
    }

    public static String getId() {
        return GooglePlayGameServicesManager.getInstance().getPlayerId();
    }

    public static String getName() {
        return GooglePlayGameServicesManager.getInstance().getPlayerName();
    }

    public static String getServerAuthCode() {
        return GooglePlayGameServicesManager.getInstance().getServerAuthCode();
    }

    /**
     * Runs the native callback later on the GL thread, not on the thread that reported the
     * connection.
     */
    public static void onConnectCallback(final boolean connected) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    nativeConnectCallback(connected);
                } catch(UnsatisfiedLinkError e) {
                    Log.w("TLCORE_GAME", e.getMessage());
                }
            }
        });
    }

    public static void onDisconnectCallback(final boolean connected) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    nativeDisconnectCallback(connected);
                } catch(UnsatisfiedLinkError e) {
                    Log.w("TLCORE_GAME", e.getMessage());
                }
            }
        });
    }

    public static void setSaveSyncFrequency(int saveSyncFrequency) {
        GooglePlayGameServicesManager.getInstance().setSaveSyncFrequency(saveSyncFrequency);
    }

    /**
     * Copies only the bytes between position and limit, and reading them moves the caller's buffer
     * position to its limit. Synchronized on the class, so the data calls here never overlap.
     */
    public synchronized static void saveData(String key, ByteBuffer data, boolean async) {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesUtils#saveData()");

        byte[] dataBytes = new byte[data.remaining()];
        data.get(dataBytes);
        GooglePlayGameServicesManager.getInstance().saveData(key, dataBytes, async);
    }

    public synchronized static ByteBuffer loadData(String key) {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesUtils#loadData()");

        byte[] data = GooglePlayGameServicesManager.getInstance().loadData(key);
        // The manager gives an empty array for missing data; this guards null as well, so native
        // code always gets a buffer.
        if (data == null) data = new byte[0];
        // A direct buffer of exactly the data length; put advances its position, which is left
        // equal to its capacity on return.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(data.length);
        byteBuffer.put(data);
        return byteBuffer;
    }

    public synchronized static void syncData(String key) {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesUtils#syncData()");

        // Returns at once; the sync runs on the manager's serial executor and ends with
        // onSyncFinishedCallback.
        GooglePlayGameServicesManager.getInstance().syncData(key);
    }

    public synchronized static void removeData(String key) {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesUtils#removeData()");

        // Local data goes now; the snapshot delete is queued behind any pending sync or save.
        GooglePlayGameServicesManager.getInstance().removeData(key);
    }

    /**
     * Called from a background task after a restore; keys lists the keys whose local values were
     * replaced.
     */
    public static void onDataChangedExternallyCallback(final String[] keys) {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesUtils#onDataChangedExternallyCallback()");

        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    nativeDataChangedExternallyCallback(keys);
                }
                catch(UnsatisfiedLinkError e) {
                    Log.w("TLCORE_GAME", e.getMessage());
                }
            }
        });
    }

    /**
     * restored is true only when the sync replaced local data with a snapshot from another device.
     */
    public static void onSyncFinishedCallback(final String key, final boolean restored) {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesUtils#onSyncFinishedCallback()");

        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    nativeSyncFinishedCallback(key, restored);
                }
                catch(UnsatisfiedLinkError e) {
                    Log.w("TLCORE_GAME", e.getMessage());
                }
            }
        });
    }

    /**
     * Implemented in native code; calling one that is not there throws UnsatisfiedLinkError, which
     * the callbacks above catch.
     */
    native public static void nativeConnectCallback(boolean connected);
    native public static void nativeDisconnectCallback(boolean connected);
    native public static void nativeDataChangedExternallyCallback(String[] keys);
    native public static void nativeSyncFinishedCallback(String key, boolean restored);
}
