/*
 * Holds per-span-name summaries of sampled spans. PerSpanNameSummary pairs a map of
 * latency-sampled counts with a map of error-sampled counts keyed by canonical status code. The
 * abstract store has a package-level factory that returns a no-op subclass holding one shared
 * empty summary.
 */
package io.opencensus.trace.summary;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import io.opencensus.trace.Status;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class SampledSpanStore {

    protected SampledSpanStore() {
    }

    static SampledSpanStore newNoopSampledSpanStore() {
        return new NoopSampledSpanStore();
    }

    private static final class NoopSampledSpanStore extends SampledSpanStore {

        /**
         * One summary with both maps empty, built once when the class loads and shared by every
         * no-op store.
         */
        private static final PerSpanNameSummary EMPTY_PER_SPAN_NAME_SUMMARY =
                PerSpanNameSummary.create(
                        Collections.<Object, Integer>emptyMap(), Collections.<Status.CanonicalCode, Integer>emptyMap());

        private final Set<String> registeredSpanNames = Sets.newHashSet();

    }

    public abstract static class PerSpanNameSummary {
        PerSpanNameSummary() {
        }

        /**
         * A null map fails fast with a NullPointerException that names the argument. Otherwise
         * each map is copied into a new HashMap and wrapped as unmodifiable, so later changes to
         * the caller's maps do not show in the summary, and the getters return read-only views.
         */
        public static PerSpanNameSummary create(
                Map<Object, Integer> numbersOfLatencySampledSpans,
                Map<Status.CanonicalCode, Integer> numbersOfErrorSampledSpans) {
            return new AutoValue_SampledSpanStore_PerSpanNameSummary(
                    Collections.unmodifiableMap(
                            new HashMap<Object, Integer>(Preconditions.checkNotNull(numbersOfLatencySampledSpans, "numbersOfLatencySampledSpans"))),
                    Collections.unmodifiableMap(
                            new HashMap<Status.CanonicalCode, Integer>(Preconditions.checkNotNull(numbersOfErrorSampledSpans, "numbersOfErrorSampledSpans"))));
        }

        public abstract Map<Object, Integer> getNumbersOfLatencySampledSpans();

        public abstract Map<Status.CanonicalCode, Integer> getNumbersOfErrorSampledSpans();
    }
}
