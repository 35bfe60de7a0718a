package jp.co.evrinia.libtlcore.google;

import com.google.android.gms.games.snapshot.Snapshot;

/**
 * Holds a snapshot opened by syncSnapshot and whether its contents replaced local data.
 */
class SyncSnapshotResult {
    private Snapshot snapshot;
    private boolean restore = false;
    public SyncSnapshotResult(Snapshot snapshot, boolean restore) {
        this.snapshot = snapshot;
        this.restore = restore;
    }

    public Snapshot getSnapshot() {
        return snapshot;
    }
    public boolean shouldRestore() {
        return restore;
    }
    /**
     * Set only one way; nothing clears it.
     */
    public void markRestore() {
        this.restore = true;
    }
}
