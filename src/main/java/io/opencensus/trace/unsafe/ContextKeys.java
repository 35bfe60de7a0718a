package io.opencensus.trace.unsafe;

import io.grpc.Context;
import io.opencensus.trace.Span;

public final class ContextKeys {

    // Context key for the current span
    public static final Context.Key<Span> CONTEXT_SPAN_KEY =
            Context.key("opencensus-trace-span-key");
}
