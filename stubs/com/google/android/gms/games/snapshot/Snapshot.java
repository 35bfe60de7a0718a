// Stand-in for Google Play Games' open snapshot (com.google.android.gms.games.snapshot): its
// contents and the stored version it was opened at.
package com.google.android.gms.games.snapshot;

public final class Snapshot {
    final SnapshotMetadata metadata;
    final SnapshotContents contents;
    final int version;
    boolean closed;

    Snapshot(String key, byte[] data, int version) {
        metadata = new SnapshotMetadata(key);
        contents = new SnapshotContents(data);
        this.version = version;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }
}
