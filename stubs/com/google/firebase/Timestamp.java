// Stand-in for Firebase's Timestamp (com.google.firebase): a point in time as seconds and nanoseconds.
package com.google.firebase;

public class Timestamp {
    private final long seconds;
    private final int nanoseconds;

    /**
     * Nothing is range-checked here; Firebase rejects nanoseconds outside 0 to 999999999.
     */
    public Timestamp(long seconds, int nanoseconds) {
        this.seconds = seconds;
        this.nanoseconds = nanoseconds;
    }

    public long getSeconds() {
        return seconds;
    }
}
