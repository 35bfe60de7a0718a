// Stand-in for Google Play Games' saved games (com.google.android.gms.games.snapshot): the games
// server keeps each player's named snapshots. A commit of a snapshot opened before another client's
// commit becomes a conflict, reported by the next open until it is resolved.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Snapshots {
    public static final int RESOLUTION_POLICY_MANUAL = -1;
    private static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;
    private static final int STATUS_SNAPSHOT_CONFLICT_MISSING = 4006;

    private final Map<String, Stored> store = new HashMap<>();

    private static final class Stored {
        byte[] data = new byte[0];
        int version;
        byte[] conflict;
        String conflictId;
    }

    /**
     * conflictPolicy is ignored, so every conflict is reported as under RESOLUTION_POLICY_MANUAL;
     * the real service settles it itself under the other policies.
     */
    public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound, int conflictPolicy) {
        String key = Games.Players.getCurrentPlayerId(client) + "/" + name;
        Stored stored = store.get(key);
        if (stored == null && !createIfNotFound) {
            return result(STATUS_SNAPSHOT_NOT_FOUND, null, null, null);
        }
        if (stored == null) {
            stored = new Stored();
            store.put(key, stored);
        }
        Snapshot snapshot = new Snapshot(key, stored.data, stored.version);
        if (stored.conflict != null) {
            return result(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT, snapshot,
                    new Snapshot(key, stored.conflict, stored.version), stored.conflictId);
        }
        return result(GamesStatusCodes.STATUS_OK, snapshot, null, null);
    }

    /**
     * The metadata change is ignored; the real commit applies its description, cover image and
     * played time.
     */
    public synchronized PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        Games.Players.getCurrentPlayerId(client);
        close(snapshot);
        Stored stored = store.computeIfAbsent(snapshot.metadata.key, k -> new Stored());
        if (snapshot.version == stored.version) {
            stored.data = snapshot.contents.data;
            stored.version++;
        } else {
            stored.conflict = snapshot.contents.data;
            stored.conflictId = UUID.randomUUID().toString();
        }
        return new PendingResult<>(new CommitSnapshotResult(new Status(GamesStatusCodes.STATUS_OK)));
    }

    public synchronized void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
        Games.Players.getCurrentPlayerId(client);
        close(snapshot);
    }

    /** Stores the chosen snapshot's contents in place of both versions and opens the result. */
    public synchronized PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        Games.Players.getCurrentPlayerId(client);
        String key = snapshot.metadata.key;
        Stored stored = store.get(key);
        if (stored == null || !conflictId.equals(stored.conflictId)) {
            return result(STATUS_SNAPSHOT_CONFLICT_MISSING, null, null, null);
        }
        stored.data = snapshot.contents.data;
        stored.version++;
        stored.conflict = null;
        stored.conflictId = null;
        return result(GamesStatusCodes.STATUS_OK, new Snapshot(key, stored.data, stored.version), null, null);
    }

    /**
     * Returns nothing here; the real delete answers with a pending result.
     */
    public synchronized void delete(GoogleApiClient client, SnapshotMetadata metadata) {
        Games.Players.getCurrentPlayerId(client);
        store.remove(metadata.key);
    }

    private static void close(Snapshot snapshot) {
        if (snapshot.closed) {
            throw new IllegalStateException("Snapshot already closed");
        }
        snapshot.closed = true;
    }

    private static PendingResult<OpenSnapshotResult> result(int statusCode, Snapshot snapshot, Snapshot conflicting, String conflictId) {
        return new PendingResult<>(new OpenSnapshotResult(new Status(statusCode), snapshot, conflicting, conflictId));
    }

    public static final class OpenSnapshotResult {
        private final Status status;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;
        private final String conflictId;

        OpenSnapshotResult(Status status, Snapshot snapshot, Snapshot conflictingSnapshot, String conflictId) {
            this.status = status;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
            this.conflictId = conflictId;
        }

        public Status getStatus() {
            return status;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }
    }

    public static final class CommitSnapshotResult {
        private final Status status;

        CommitSnapshotResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }
}
