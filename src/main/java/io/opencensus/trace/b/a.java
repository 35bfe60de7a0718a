package io.opencensus.trace.b;

import io.grpc.Context;
import io.opencensus.trace.Span;

public final class a {

    // Context key for the current span
    public static final Context.Key<Span> a =
            Context.key("opencensus-trace-span-key");
}
