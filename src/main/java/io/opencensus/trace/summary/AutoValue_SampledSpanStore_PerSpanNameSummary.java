/*
 * Holds the sampled-span counts for one span name as two maps: latency bucket to count, and
 * canonical error code to count. The constructor rejects a null for either map and stores both
 * maps as given. The getters return those same maps. equals, hashCode and toString are all derived
 * from the two maps alone, so two summaries with equal map contents behave as equal values.
 */
package io.opencensus.trace.summary;

import io.opencensus.trace.Status;

import java.util.Map;

final class AutoValue_SampledSpanStore_PerSpanNameSummary extends SampledSpanStore.PerSpanNameSummary {

    private final Map<Object, Integer> numbersOfLatencySampledSpans;
    private final Map<Status.CanonicalCode, Integer> numbersOfErrorSampledSpans;

    /**
     * Both maps must be non-null; the factory in PerSpanNameSummary passes unmodifiable copies, so this class
     * does not copy them again.
     */
    AutoValue_SampledSpanStore_PerSpanNameSummary(Map<Object, Integer> numbersOfLatencySampledSpans,
            Map<Status.CanonicalCode, Integer> numbersOfErrorSampledSpans) {
        // A null in either argument throws before the object is returned, with a message of "Null
        // " followed by the parameter name.
        if (numbersOfLatencySampledSpans == null) {
            throw new NullPointerException("Null numbersOfLatencySampledSpans");
        }
        this.numbersOfLatencySampledSpans = numbersOfLatencySampledSpans;
        if (numbersOfErrorSampledSpans == null) {
            throw new NullPointerException("Null numbersOfErrorSampledSpans");
        }
        this.numbersOfErrorSampledSpans = numbersOfErrorSampledSpans;
    }

    @Override
    public Map<Object, Integer> getNumbersOfLatencySampledSpans() {
        return numbersOfLatencySampledSpans;
    }

    @Override
    public Map<Status.CanonicalCode, Integer> getNumbersOfErrorSampledSpans() {
        return numbersOfErrorSampledSpans;
    }

    @Override
    public String toString() {
        return "PerSpanNameSummary{"
                + "numbersOfLatencySampledSpans=" + numbersOfLatencySampledSpans + ", "
                + "numbersOfErrorSampledSpans=" + numbersOfErrorSampledSpans
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any PerSpanNameSummary with equal maps counts as equal, not only this class, so equality holds across
        // implementations.
        if (o instanceof SampledSpanStore.PerSpanNameSummary) {
            SampledSpanStore.PerSpanNameSummary that = (SampledSpanStore.PerSpanNameSummary) o;
            return (this.numbersOfLatencySampledSpans.equals(that.getNumbersOfLatencySampledSpans()))
                    && (this.numbersOfErrorSampledSpans.equals(that.getNumbersOfErrorSampledSpans()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        // Starts at 1, then for each map multiplies by the prime 1000003 and XORs in that map's
        // hash, so the two hashes are weighted differently. With both maps empty, each map hash is
        // 0, and the result is 1000003 squared wrapped to an int: -721379959.
        h *= 1000003;
        h ^= numbersOfLatencySampledSpans.hashCode();
        h *= 1000003;
        h ^= numbersOfErrorSampledSpans.hashCode();
        return h;
    }
}
