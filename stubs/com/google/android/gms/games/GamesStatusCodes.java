// Stand-in for Google Play Games' status codes (com.google.android.gms.games).
package com.google.android.gms.games;

public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_SNAPSHOT_CONFLICT = 4004;
}
