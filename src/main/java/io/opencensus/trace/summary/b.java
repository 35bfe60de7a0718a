package io.opencensus.trace.summary;

public abstract class b {

    /**
     * Each call returns a new instance; nothing is cached here.
     */
    public static b a() {
        return new a();
    }

    private static final class a extends b {

        private final c a = c.a();
    }
}
