/*
 * Checks two behaviours. First, PerSpanNameSummary.create copies its maps, makes them unmodifiable
 * and compares summaries by content. Second, the span context key stores a span in a gRPC Context
 * and reads it back.
 */
package io.opencensus.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import io.grpc.Context;
import io.opencensus.trace.Status.CanonicalCode;
import io.opencensus.trace.summary.SampledSpanStore.PerSpanNameSummary;
import io.opencensus.trace.unsafe.ContextKeys;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PerSpanNameSummaryTest {

    @Test
    public void summaryIsAnUnmodifiableCopyComparedByContent() {
        Map<Object, Integer> latency = new HashMap<>();
        latency.put("0-10us", 3);
        Map<CanonicalCode, Integer> errors = new HashMap<>();
        errors.put(CanonicalCode.NOT_FOUND, 1);
        PerSpanNameSummary summary = PerSpanNameSummary.create(latency, errors);
        // Changing the source maps after create must not reach the summary. The summary still
        // equals, and hashes like, one built from the original single entries.
        latency.put("10-100us", 9);
        errors.clear();

        PerSpanNameSummary same = PerSpanNameSummary.create(Collections.<Object, Integer>singletonMap("0-10us", 3), Collections.singletonMap(CanonicalCode.NOT_FOUND, 1));
        assertEquals(same, summary);
        assertEquals(same.hashCode(), summary.hashCode());
        // errors was cleared above, so this summary's error map is empty and it must not equal one
        // that holds NOT_FOUND=1.
        assertNotEquals(same, PerSpanNameSummary.create(Collections.<Object, Integer>singletonMap("0-10us", 3), errors));
        assertThrows(UnsupportedOperationException.class, () -> summary.getNumbersOfLatencySampledSpans().put("x", 1));
        assertThrows(UnsupportedOperationException.class, () -> summary.getNumbersOfErrorSampledSpans().clear());

        // The test expects create to reject each null map with the bare parameter name as the
        // exception message.
        assertEquals("numbersOfLatencySampledSpans", assertThrows(NullPointerException.class, () -> PerSpanNameSummary.create(null, errors)).getMessage());
        assertEquals("numbersOfErrorSampledSpans", assertThrows(NullPointerException.class, () -> PerSpanNameSummary.create(latency, null)).getMessage());
    }

    @Test
    public void spanKeyCarriesASpanInAGrpcContext() {
        assertEquals("opencensus-trace-span-key", ContextKeys.CONTEXT_SPAN_KEY.toString());
        Context context = Context.ROOT.withValue(ContextKeys.CONTEXT_SPAN_KEY, BlankSpan.INSTANCE);
        assertSame(BlankSpan.INSTANCE, ContextKeys.CONTEXT_SPAN_KEY.get(context));
        // The root context has nothing stored under the key, so get returns null.
        assertNull(ContextKeys.CONTEXT_SPAN_KEY.get(Context.ROOT));
    }
}
