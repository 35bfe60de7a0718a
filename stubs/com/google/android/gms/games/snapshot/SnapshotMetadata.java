// Stand-in for Google Play Games' snapshot metadata (com.google.android.gms.games.snapshot): which
// stored snapshot it describes.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadata {
    final String key;

    SnapshotMetadata(String key) {
        this.key = key;
    }
}
