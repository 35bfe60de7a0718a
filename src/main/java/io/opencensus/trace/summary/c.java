package io.opencensus.trace.summary;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import io.opencensus.trace.Status;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class c {

    protected c() {
    }

    /**
     * Each call returns a new instance.
     */
    static c a() {
        return new a();
    }

    private static final class a extends c {

        // Empty per-span-name summary
        private static final c.b a =
                c.b.a(
                        Collections.<Object, Integer>emptyMap(), Collections.<Status.CanonicalCode, Integer>emptyMap());

        // Span names
        private final Set<String> b = Sets.newHashSet();

    }

    public abstract static class b {
        b() {
        }

        /**
         * Copies each map into a new HashMap before wrapping it as unmodifiable, so later changes
         * by the caller do not show in the summary. Null maps are rejected with the parameter name
         * as the message.
         */
        public static b a(
                Map<Object, Integer> numbersOfLatencySampledSpans,
                Map<Status.CanonicalCode, Integer> numbersOfErrorSampledSpans) {
            return new io.opencensus.trace.summary.a(
                    Collections.unmodifiableMap(
                            new HashMap<Object, Integer>(Preconditions.checkNotNull(numbersOfLatencySampledSpans, "numbersOfLatencySampledSpans"))),
                    Collections.unmodifiableMap(
                            new HashMap<Status.CanonicalCode, Integer>(Preconditions.checkNotNull(numbersOfErrorSampledSpans, "numbersOfErrorSampledSpans"))));
        }

        // numbersOfLatencySampledSpans
        public abstract Map<Object, Integer> a();

        // numbersOfErrorSampledSpans
        public abstract Map<Status.CanonicalCode, Integer> b();
    }
}
