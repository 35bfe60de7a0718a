// Stand-in for Google Play Games' snapshot contents (com.google.android.gms.games.snapshot).
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public final class SnapshotContents {
    byte[] data;

    SnapshotContents(byte[] data) {
        this.data = data.clone();
    }

    public byte[] readFully() throws IOException {
        return data.clone();
    }

    /**
     * Always true; the real write can fail.
     */
    public boolean writeBytes(byte[] content) {
        data = content.clone();
        return true;
    }
}
