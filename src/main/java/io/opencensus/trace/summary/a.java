package io.opencensus.trace.summary;

import io.opencensus.trace.Status;

import java.util.Map;

/**
 * Value holder for one span name's sampled-span counts; both maps are fixed at construction and
 * compared by content.
 */
final class a extends c.b {

    // numbersOfLatencySampledSpans
    private final Map<Object, Integer> a;
    // numbersOfErrorSampledSpans
    private final Map<Status.CanonicalCode, Integer> b;

    /**
     * Both maps must be non-null; the factory in c.b passes unmodifiable copies, so this class
     * does not copy them again.
     */
    a(Map<Object, Integer> numbersOfLatencySampledSpans,
      Map<Status.CanonicalCode, Integer> numbersOfErrorSampledSpans) {
        if (numbersOfLatencySampledSpans == null) {
            throw new NullPointerException("Null numbersOfLatencySampledSpans");
        }
        this.a = numbersOfLatencySampledSpans;
        if (numbersOfErrorSampledSpans == null) {
            throw new NullPointerException("Null numbersOfErrorSampledSpans");
        }
        this.b = numbersOfErrorSampledSpans;
    }

    @Override
    public Map<Object, Integer> a() {
        return a;
    }

    @Override
    public Map<Status.CanonicalCode, Integer> b() {
        return b;
    }

    @Override
    public String toString() {
        return "PerSpanNameSummary{"
                + "numbersOfLatencySampledSpans=" + a + ", "
                + "numbersOfErrorSampledSpans=" + b
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any c.b with equal maps counts as equal, not only this class, so equality holds across
        // implementations.
        if (o instanceof c.b) {
            c.b that = (c.b) o;
            return (this.a.equals(that.a()))
                    && (this.b.equals(that.b()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hash mixes both maps with the multiplier 1000003 so that swapping the two maps' contents
        // gives a different hash.
        int h = 1;
        h *= 1000003;
        h ^= a.hashCode();
        h *= 1000003;
        h ^= b.hashCode();
        return h;
    }
}
