// Stand-in for Google Play Games' snapshot metadata change (com.google.android.gms.games.snapshot).
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange {
    public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange();
}
