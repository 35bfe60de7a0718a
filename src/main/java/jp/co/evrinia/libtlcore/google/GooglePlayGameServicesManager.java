/*
 * Connects to Google Play Games through one shared GoogleApiClient, forwards achievement,
 * leaderboard and player calls to the Games API while connected, and keeps key/value game data in
 * SharedPreferences mirrored to Saved Games snapshots. Connection outcomes arrive through the
 * client callbacks and are passed to native code through GooglePlayGameServicesUtils, while
 * resolution and achievement screens report back through handleActivityResult. Each stored value
 * is a per-device prefix followed by Base64 of the bytes, written locally on every saveData and
 * pushed to a snapshot when a restore is pending or enough async saves have passed. Snapshot
 * opening, conflict resolution, commits and deletes run as tasks on AsyncTask.SERIAL_EXECUTOR, one
 * after another, and share the openSnapshots map between them. When a snapshot written by another
 * device differs from local data, its text replaces the local value, the restoring state is set
 * and native code is told the key changed.
 */
package jp.co.evrinia.libtlcore.google;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Google Play Games Services API の実装.
 * シングルトンで利用する。
 */
public class GooglePlayGameServicesManager implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    /**
     * The single instance is created when the class is first loaded, and its constructor builds
     * apiClient from Cocos2dxActivity.getContext(), so the class must not be touched before that
     * context exists.
     */
    public static GooglePlayGameServicesManager getInstance() {
        return instance;
    }

    private GooglePlayGameServicesManager(){}

    /**
     * onActivityResultで利用するrequestCode
     */
    private int resolveRequestCode = 200001;
    /**
     * Passed to startActivityForResult for the leaderboard screen; handleActivityResult has no
     * branch for it, so its results are ignored.
     */
    private int leaderboardRequestCode = 200002;
    private int achievementsRequestCode = 200003;
    /**
     * Registers this object for both connection callbacks, so each connect() ends in onConnected
     * or onConnectionFailed.
     */
    private GoogleApiClient apiClient = new GoogleApiClient.Builder(Cocos2dxActivity.getContext())
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(Games.API)
            .addScope(Games.SCOPE_GAMES)
            .build();
    private static GooglePlayGameServicesManager instance = new GooglePlayGameServicesManager();
    /**
     * Holds the silent flag of the last signIn call; onConnectionFailed opens a resolution screen
     * only while it is true.
     */
    private boolean signInPending;
    /**
     * Empty until the silent sign-in in onConnected succeeds; once set, onConnected skips that
     * sign-in.
     */
    private String serverAuthCode = "";
    /**
     * Set after a snapshot has overwritten local data and cleared after a successful commit; while
     * set, every saveData pushes to Saved Games whatever its async flag or the sync frequency.
     */
    private boolean restoringFromSavedGames = false;
    private Map<String, Snapshot> openSnapshots = new HashMap<String, Snapshot>();
    private int saveSyncFrequency = 1;
    /**
     * Starts equal to the frequency so the first async save pushes at once. With frequency 3, a
     * push resets it to 0, and the next saves raise it to 1 and 2 without pushing, so every third
     * async save pushes.
     */
    private int savesSinceSync = saveSyncFrequency;
    /**
     * Lazily loaded or created by getSavedGamesDeviceUniquePrefix and cached for the process
     * lifetime.
     */
    private String savedGamesPrefix;
    private static MessageDigest md5Digest;

    static {
        // If MD5 is unavailable the exception is swallowed and md5Digest stays null.
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
    }

    /**
     * A resolution screen is opened only for a sign-in that passed true, and its outcome returns
     * through handleActivityResult with resolveRequestCode; every other failure is reported to
     * native code as not connected.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // clientインスタンスからの接続失敗
        if (signInPending && connectionResult.hasResolution()) {
            // 解決のためにGoogleのActivityを開くことが出来る場合
            try {
                connectionResult.startResolutionForResult((Activity)Cocos2dxActivity.getContext(), resolveRequestCode);
            } catch (IntentSender.SendIntentException e) {
                // When the resolution intent cannot be sent, the client simply tries to connect
                // again.
                apiClient.connect();
            }
        }
        else {
            // ユーザーの意図によるもの or 解決策が無いエラーによるもの
            GooglePlayGameServicesUtils.onConnectCallback(false);
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Context context = Cocos2dxActivity.getContext();
        // getIdentifier returns 0 when no string resource of that name exists, so the server-auth
        // sign-in runs only when the app defines that client ID and no code is held yet.
        int oauthClientId = context.getResources().getIdentifier("default_web_client_id", "string", context.getPackageName());
        if (serverAuthCode.isEmpty() && 0 < oauthClientId) {
            // 接続が完了したのでサインインを開始.
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestServerAuthCode(context.getString(oauthClientId), false).build();
            GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(context, options);
            // Runs without UI; the listener reports the connection as successful whether or not
            // this sign-in succeeds, and only a success stores the server auth code.
            Task<GoogleSignInAccount> task = googleSignInClient.silentSignIn();
            task.addOnCompleteListener((Activity)context, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        GoogleSignInAccount signInAccount = task.getResult();
                        serverAuthCode = signInAccount.getServerAuthCode();
                    }
                    GooglePlayGameServicesUtils.onConnectCallback(true);
                }
            });
        }
        else {
            // With a code already held or no client ID resource, success is reported straight
            // away.
            GooglePlayGameServicesUtils.onConnectCallback(true);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects with signInPending false, so a failure here reports not connected instead of
        // opening a resolution screen.
        signIn(false);
    }

    public boolean isConnected() {
        return apiClient.isConnected();
    }
    public void signIn(boolean silent) {
        // 既に接続中の場合は完了済みとして返す
        if (apiClient.isConnected()) {
            // Re-running onConnected reports success again and fetches the server auth code if it
            // is still empty.
            onConnected(null);
        }
        // インスタンスからの接続を開始する
        else {
            signInPending = silent;
            apiClient.connect();
        }
    }

    /**
     * Native code is always told the disconnect succeeded, whether or not a connection existed.
     */
    public void signOut() {
        // 接続中の場合はGoogleからサインアウト
        if (apiClient.isConnected()) {
            Games.signOut(apiClient);
            apiClient.disconnect();
            GooglePlayGameServicesUtils.onDisconnectCallback(true);
        }
        // 未接続の場合は完了済みとして返す
        else {
            GooglePlayGameServicesUtils.onDisconnectCallback(true);
        }
    }

    public String getEmail() {
        return "";
    }

    /**
     * onActivityResult()で利用する。requestCodeでの分岐を任せる
     * @param requestCode onActivityResultで受け取ったrequestCode
     * @param resultCode onActivityResultで受け取ったresultCode
     */
    public void handleActivityResult(int requestCode, int resultCode) {
        // A successful resolution reconnects only when no connect is already under way or done, so
        // connect is not started twice.
        if (requestCode == resolveRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // 接続エラーからの復帰成功
                // 接続中でも接続完了でもない場合に限り、再度接続要求
                if(!apiClient.isConnecting() && !apiClient.isConnected()) {
                    apiClient.connect();
                }
            }
            else {
                // ユーザーがエラーを無視した場合
                GooglePlayGameServicesUtils.onConnectCallback(false);
            }
        }
        else if(requestCode == achievementsRequestCode) {
            // The achievements screen asks for a reconnect by this result; disconnecting leaves
            // the next signIn to connect afresh.
            if(resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
                // 再接続が必要になる場合の処理
                apiClient.disconnect();
            }
        }
    }

    /**
     * 実績画面の表示
     */
    public void displayAchievements() {
        if(!isConnected()) return;
        ((Activity)Cocos2dxActivity.getContext()).startActivityForResult(
                Games.Achievements.getAchievementsIntent(apiClient), achievementsRequestCode);
    }

    /**
     * 実績の達成済み設定
     */
    public void unlockAchievement(String achievementId) {
        // Like the other Games calls here, this does nothing while disconnected; the call is not
        // made and nothing is kept for later.
        if(!isConnected()) return;
        Games.Achievements.unlock(apiClient, achievementId);
    }

    /**
     * 実績のインクリメント設定
     */
    public void incrementAchievement(String achievementId, int numSteps) {
        if(!isConnected()) return;
        Games.Achievements.increment(apiClient, achievementId, numSteps);
    }

    /**
     * リーダーボードへのスコア投稿
     */
    public void submitScore(String leaderboardId, long score) {
        if(!isConnected()) return;
        Games.Leaderboards.submitScore(apiClient, leaderboardId, score);
    }

    /**
     * リーダーボードの表示
     */
    public void displayLeaderboard(String leaderboardId) {
        if(!isConnected()) return;
        ((Activity)Cocos2dxActivity.getContext()).startActivityForResult(
                Games.Leaderboards.getLeaderboardIntent(apiClient, leaderboardId), leaderboardRequestCode);
    }

    /**
     * Empty string while disconnected; otherwise the ID the Games API gives for the signed-in
     * player.
     */
    public String getPlayerId() {
        String id = "";
        if(isConnected()) {
            id = Games.Players.getCurrentPlayerId(apiClient);
        }
        return id;
    }

    public String getPlayerName() {
        if(!isConnected()) return "";
        Player player = Games.Players.getCurrentPlayer(apiClient);
        // A connected client can still yield no player object, which is also turned into an empty
        // string.
        if(player == null) return "";
        return player.getDisplayName();
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }

    /**
     * Resets the counter to the new frequency so the next async save pushes at once. With a
     * frequency of 0 or less, saveSyncFrequency <= savesSinceSync always holds, so every async
     * save pushes.
     */
    public synchronized void setSaveSyncFrequency(int saveSyncFrequency) {
        this.saveSyncFrequency = saveSyncFrequency;
        savesSinceSync = this.saveSyncFrequency;
    }

    public synchronized void saveData(String key, byte[] data, boolean async) {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#saveData() : key = " + key);

        // The prefix lets any device reading the snapshot tell which device wrote it; the same
        // text goes both to local storage and to Saved Games.
        String deviceUniqueData = getSavedGamesDeviceUniquePrefix() + encodeBase64(data);
        // The local write happens first and also raises savesSinceSync, so the frequency check
        // below already counts this save.
        saveDataToLocal(key, deviceUniqueData);

        // Saves with async false only write locally unless a restore is pending.
        if(restoringFromSavedGames
                || (async && (saveSyncFrequency <= savesSinceSync))) {
            saveDataToSavedGames(key, deviceUniqueData);
            savesSinceSync = 0;
        }
    }

    public byte[] loadData(String key) {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#loadData() : key = " + key);

        String data = loadDataFromLocal(key);
        // Every device prefix is 32 hex characters from md5Hex, so cutting by this device's prefix
        // length also strips a prefix written by another device and restored here.
        int savedGamesPrefixLength = getSavedGamesDeviceUniquePrefix().length();
        // A missing key reads as the empty string, which is shorter than the prefix, so missing
        // data yields an empty array.
        if(data == null || data.length() < savedGamesPrefixLength) return new byte[0];

        String deviceUniqueData = data.substring(savedGamesPrefixLength);

        // Example: prefix plus "AQID" decodes to the bytes {1, 2, 3}.
        return decodeBase64(deviceUniqueData);
    }

    public void syncData(final String key) {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#syncData() : key = " + key);
        // Checked here and again inside the task, since the connection can drop while the task
        // waits in the serial queue.
        if(!apiClient.isConnected()) return;

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#syncData() : AsyncTask");
                if(!apiClient.isConnected()) return null;

                // すでにオープンしているデータがあるなら解放
                Snapshot snapshot = openSnapshots.get(key);
                // A snapshot left open for this key would hide newer remote data, so it is
                // discarded and reopened fresh below.
                if (snapshot != null) {
                    Games.Snapshots.discardAndClose(apiClient, snapshot);
                    openSnapshots.remove(key);
                }

                // Passing false makes syncSnapshot compare remote and local data; a failed open
                // reports false to native code as well.
                SyncSnapshotResult result = syncSnapshot(key, false);
                GooglePlayGameServicesUtils.onSyncFinishedCallback(key, result != null && result.shouldRestore());
                return null;
            }
        };

        // SERIAL_EXECUTOR runs this after any queued saves and removals, so tasks never touch
        // openSnapshots at the same time.
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * The local value is removed at once even when offline; the snapshot is deleted only if
     * connected when this is called.
     */
    public void removeData(final String key) {
        Log.d("TLCORE_GAME", "GooglePlaySavedGamesManager#removeData() : key = " + key);

        // ローカルのデータ削除
        removeDataFromLocal(key);

        // Google Play Game Services のスナップショット削除
        // Queued behind pending syncs and saves on the serial executor, which owns openSnapshots.
        if (getInstance().isConnected()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    removeDataFromSavedGames(key);
                    return null;
                }
            }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    /**
     * Cached after the first call; on first use it reads the stored prefix, and if none exists
     * creates MD5 hex of a random UUID and commits it so the same device keeps the same prefix
     * across restarts.
     */
    private String getSavedGamesDeviceUniquePrefix(){
        Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#getSavedGamesDeviceUniquePrefix()");
        if (savedGamesPrefix != null) {
            return savedGamesPrefix;
        }
        SharedPreferences prefs = getSharedPreferences();

        // Kept in the same default preferences as the game data, under a fixed key.
        savedGamesPrefix = prefs.getString("TLCORE_SAVED_GAMES_DEVICE_UNIQUE_PREFIX", "");
        if ("".equals(savedGamesPrefix)) {
            UUID uuid = UUID.randomUUID();
            savedGamesPrefix = md5Hex(uuid.toString());

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("TLCORE_SAVED_GAMES_DEVICE_UNIQUE_PREFIX", savedGamesPrefix);
            editor.commit();
        }
        return savedGamesPrefix;
    }

    /**
     * commit writes synchronously, so the value is on disk before saveData or a restore goes on.
     */
    private synchronized void saveDataToLocal(String key, String data) {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#saveDataToLocal() : key=" + key);
        SharedPreferences prefs = getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, data);
        editor.commit();
        // Restores from syncSnapshot also go through here, so they count toward savesSinceSync.
        ++savesSinceSync;
    }

    private void saveDataToSavedGames(final String key, final String data) {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#saveDataToSavedGames() : key=" + key);
        if(!apiClient.isConnected()) return;

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#saveDataToSavedGames() : AsyncTask");

                if(!apiClient.isConnected()) return null;

                // Reuses a snapshot left open by an earlier sync; otherwise opens it with
                // discardOnFailure true, which skips the local comparison.
                Snapshot snapshot = openSnapshots.get(key);
                if (snapshot == null) {
                    SyncSnapshotResult result = syncSnapshot(key, true);
                    if (result == null || result.getSnapshot() == null) return null;
                    // When opening resolved a conflict in favour of another device, that data has
                    // already replaced local data, so nothing is pushed.
                    if (result.shouldRestore()) return null;
                    snapshot = result.getSnapshot();
                }

                SnapshotContents contents = snapshot.getSnapshotContents();
                // Writes the prefixed Base64 text, the same string kept locally, so a later
                // syncSnapshot can compare the two by MD5.
                contents.writeBytes(data.getBytes());

                // commitAndClose closes the snapshot either way, and await blocks this background
                // thread until the result arrives.
                if (Games.Snapshots.commitAndClose(
                        apiClient, snapshot, SnapshotMetadataChange.EMPTY_CHANGE).await().getStatus().getStatusCode() != GamesStatusCodes.STATUS_OK) {
                    // A failed commit keeps the restore state, so the next save pushes again.
                    openSnapshots.remove(key);
                    return null;
                }
                // Only after a successful commit is the restore state cleared; the closed snapshot
                // leaves the map and syncSnapshot reopens it, putting a fresh open snapshot there
                // for the next save.
                clearRestoring();
                openSnapshots.remove(key);
                syncSnapshot(key, true);

                return null;
            }
        };

        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Opens with createIfNotFound and manual resolution, so a missing key yields an empty snapshot
     * and conflicts come back for resolveConflict to settle.
     */
    private SyncSnapshotResult syncSnapshot(String key, boolean discardOnFailure) {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#syncSnapshot()");

        // Open the snapshot
        Snapshots.OpenSnapshotResult openSnapshotResult = Games.Snapshots.open(
                apiClient, key, true /* createIfNotFound */, Snapshots.RESOLUTION_POLICY_MANUAL).await();
        SyncSnapshotResult syncSnapshotResult = resolveOpenSnapshot(openSnapshotResult, false, 0);
        if (syncSnapshotResult == null) {
            Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#syncSnapshot() failed to open snapshot.");
            return null;
        }
        // The snapshot is stored as open before its contents are read, so it stays in the map even
        // when reading fails below.
        openSnapshots.put(key, syncSnapshotResult.getSnapshot());

        byte[] snapshotData = null;
        try {
            snapshotData = syncSnapshotResult.getSnapshot().getSnapshotContents().readFully();
        } catch (IOException e) {
            Log.e("TLCORE_GAME", "Failed to load snapshot contents.", e);
            return null;
        }
        // An empty snapshot, such as one just created, is returned as it is, with only a restore
        // flag resolveConflict may have set.
        if (snapshotData == null || snapshotData.length == 0) {
            Log.d("TLCORE_GAME", "snapshot data is null.");
            return syncSnapshotResult;
        }
        String snapshotString = new String(snapshotData);

        // Remote data replaces local data only when the snapshot came from another device and its
        // text differs from the local text; a snapshot with this device's prefix never replaces
        // local data.
        if (!discardOnFailure) {
            String otherDeviceUniquePrefix = getSnapshotPrefix(snapshotData);
            if (!getSavedGamesDeviceUniquePrefix().equals(otherDeviceUniquePrefix)) {
                String localDataString = loadDataFromLocal(key);
                // A missing local value hashes as the empty string, so it differs from any
                // non-empty snapshot.
                String localHash = md5Hex(localDataString);
                String snapshotHash = md5Hex(snapshotString);

                Log.d("TLCORE_GAME", "local data hash = " + localHash);
                Log.d("TLCORE_GAME", "snapshot hash = " + snapshotHash);
                if (!localHash.equals(snapshotHash)) {
                    syncSnapshotResult.markRestore();
                }
            }
        }
        // Also true when resolveConflict kept another device's snapshot, even with
        // discardOnFailure set.
        if (syncSnapshotResult.shouldRestore()) {
            Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#syncSnapshot() : restore local data from saved games. key=" + key);
            // The snapshot text is stored unchanged, other device's prefix included; loadData
            // strips it by length.
            saveDataToLocal(key, snapshotString);

            // While set, the next saveData pushes local data back to Saved Games regardless of the
            // sync frequency.
            setRestoring();
            // Notify app data changed after restoring.
            GooglePlayGameServicesUtils.onDataChangedExternallyCallback(new String[] {key});
        }
        return syncSnapshotResult;
    }

    private String loadDataFromLocal(String key) {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#loadDataFromLocal()");

        SharedPreferences prefs = getSharedPreferences();
        // Returns the empty string for a missing key, never null.
        return prefs.getString(key, "");
    }

    /**
     * shouldRestore carries what earlier conflict rounds decided; any status other than OK or
     * conflict ends in null.
     */
    private SyncSnapshotResult resolveOpenSnapshot(Snapshots.OpenSnapshotResult result, boolean shouldRestore, int retryCount) {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#resolveOpenSnapshot() : status = " + result.getStatus().getStatusCode());
        switch (result.getStatus().getStatusCode()) {
            case GamesStatusCodes.STATUS_OK:
                return new SyncSnapshotResult(result.getSnapshot(), shouldRestore);
            case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT:
                return resolveConflict(result, shouldRestore, retryCount);
        }

        // Fail, return null.
        Log.e("TLCORE_GAME", "GooglePlayGameServicesManager#resolveOpenSnapshot() : " +
                        "failed to open snapshot. [" +
                        result.getStatus().getStatusCode() + "]");
        return null;
    }

    /**
     * Keeps the snapshot that has a prefix, or the conflicting one if both prefixes match, and
     * marks a restore when the kept one came from another device. Resolving can raise a new
     * conflict, so this recurses through resolveOpenSnapshot, giving up with null after 20
     * rounds.
     */
    private SyncSnapshotResult resolveConflict(Snapshots.OpenSnapshotResult result, boolean shouldRestore, int retryCount) {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#resolveConflict()");

        Snapshot snapshot = result.getSnapshot();
        Snapshot conflictingSnapshot = result.getConflictingSnapshot();

        String snapshotPrefix = null;
        String conflictingSnapshotPrefix = null;
        try {
            // getSnapshotPrefix returns an empty string for data shorter than a prefix, so an
            // empty snapshot has an empty prefix.
            snapshotPrefix = getSnapshotPrefix(snapshot.getSnapshotContents().readFully());
            conflictingSnapshotPrefix = getSnapshotPrefix(conflictingSnapshot.getSnapshotContents().readFully());
        } catch (IOException e) {
            Log.e("TLCORE_GAME", "Failed to load snapshot contents.", e);
            return null;
        }

        Snapshot resumeSnapshot = null;
        String resumePrefixString = null;
        // Example: snapshot prefix empty and conflicting prefix "ab…" keeps the conflicting one;
        // two different non-empty prefixes keep the first snapshot; equal prefixes keep the
        // conflicting one, as the next check sets.
        if (snapshotPrefix.isEmpty()) {
            resumeSnapshot = conflictingSnapshot;
            resumePrefixString = conflictingSnapshotPrefix;
        }
        else {
            resumeSnapshot = snapshot;
            resumePrefixString = snapshotPrefix;
        }
        if (snapshotPrefix.equals(conflictingSnapshotPrefix)) {
            resumePrefixString = conflictingSnapshotPrefix;
            resumeSnapshot = conflictingSnapshot;
        }
        if (!getSavedGamesDeviceUniquePrefix().equals(resumePrefixString)) {
            shouldRestore = true;
        }
        // Resolving returns a new open result, which may itself be another conflict.
        Snapshots.OpenSnapshotResult resolveResult = Games.Snapshots.resolveConflict(
                apiClient, result.getConflictId(), resumeSnapshot).await();

        final int MAX_OPEN_RETRY_COUNT = 20;
        // retryCount is raised before the check, so the call with count 19 resolves a twentieth
        // time, then drops that result and returns null.
        if (++retryCount < MAX_OPEN_RETRY_COUNT) {
            return resolveOpenSnapshot(resolveResult, shouldRestore, retryCount);
        }
        else {
            Log.w("TLCORE_GAME", "Too many conflict data.");
            return null;
        }
    }

    private void removeDataFromLocal(String key) {
        Log.d("TLCORE_GAME", "GooglePlaySavedGamesManager#removeDataFromLocal()");
        SharedPreferences prefs = getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * スナップショットの削除フロー実装。
     * すでにオープンされているものがあれば使う。
     */
    private void removeDataFromSavedGames(String key) {
        Log.d("TLCORE_GAME", "GooglePlaySavedGamesManager#removeDataFromSavedGames() : key = " + key);

        // An open snapshot from an earlier sync or save is deleted directly; otherwise the
        // snapshot is opened without the local comparison.
        Snapshot snapshot = openSnapshots.get(key);
        if (snapshot == null) {
            SyncSnapshotResult result = syncSnapshot(key, true);
            if (result == null || result.getSnapshot() == null) return;

            // Opening restored another device's data, so nothing is deleted and the key holds that
            // restored value locally again.
            if (result.shouldRestore()) return;

            snapshot = result.getSnapshot();
        }
        // The delete is not awaited; the snapshot is dropped from the map right away.
        Games.Snapshots.delete(apiClient, snapshot.getMetadata());
        openSnapshots.remove(key);
    }

    private String getSnapshotPrefix(byte[] snapshotData) {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#getSnapshotPrefix()");
        int savedGamesDeviceUniquePrefixLength = getSavedGamesDeviceUniquePrefix().length();
        // The length is this device's prefix length, so data shorter than 32 bytes or null gives
        // an empty prefix.
        if (snapshotData == null || savedGamesDeviceUniquePrefixLength > snapshotData.length) return "";
        byte[] prefixBytes = Arrays.copyOfRange(snapshotData, 0, savedGamesDeviceUniquePrefixLength);
        return new String(prefixBytes);
    }

    // Preferenceの取得小道具
    private SharedPreferences getSharedPreferences(){
        Log.d("TLCORE_GAME", "GooglePlayGameServicesManager#getSharedPreferences()");
        return PreferenceManager.getDefaultSharedPreferences(Cocos2dxHelper.getActivity());
    }

    private String encodeBase64(byte[] data) {
        // DEFAULT inserts line breaks in long output, and decode with DEFAULT accepts them.
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    private byte[] decodeBase64(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }

    private static String md5Hex(String seed) {
        // digest() resets the shared digest, so each call starts clean; the bytes come from the
        // platform default charset.
        md5Digest.update(seed.getBytes());
        byte[] raw = md5Digest.digest();
        StringBuffer buf = new StringBuffer();
        for (int i=0; i<raw.length; i++) {
            // OR with 0x100 forces three hex digits and substring keeps the last two, so 0x0a
            // becomes "10a" and then "0a", giving 32 lowercase characters.
            buf.append(Integer.toHexString((raw[i] & 0xFF) | 0x100).substring(1, 3));
        }
        return buf.toString();
    }

    /**
     * Called from background tasks; synchronized like saveData, which reads the flag under the
     * same instance lock.
     */
    private synchronized void setRestoring() {
        restoringFromSavedGames = true;
    }

    private synchronized void clearRestoring() {
        restoringFromSavedGames = false;
    }
}
