// Stand-in for Google Play services' PendingResult (com.google.android.gms.common.api): the stand-in
// services answer at once, so await() returns the result.
package com.google.android.gms.common.api;

public final class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Returns at once; the real await blocks and throws on the main thread.
     */
    public R await() {
        return result;
    }
}
