package io.opencensus.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import io.grpc.Context;
import io.opencensus.trace.Status.CanonicalCode;
import io.opencensus.trace.b.a;
import io.opencensus.trace.summary.c;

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
        c.b summary = c.b.a(latency, errors);
        latency.put("10-100us", 9);
        errors.clear();

        c.b same = c.b.a(Collections.<Object, Integer>singletonMap("0-10us", 3), Collections.singletonMap(CanonicalCode.NOT_FOUND, 1));
        assertEquals(same, summary);
        assertEquals(same.hashCode(), summary.hashCode());
        assertNotEquals(same, c.b.a(Collections.<Object, Integer>singletonMap("0-10us", 3), errors));
        assertThrows(UnsupportedOperationException.class, () -> summary.a().put("x", 1));
        assertThrows(UnsupportedOperationException.class, () -> summary.b().clear());

        assertEquals("numbersOfLatencySampledSpans", assertThrows(NullPointerException.class, () -> c.b.a(null, errors)).getMessage());
        assertEquals("numbersOfErrorSampledSpans", assertThrows(NullPointerException.class, () -> c.b.a(latency, null)).getMessage());
    }

    @Test
    public void spanKeyCarriesASpanInAGrpcContext() {
        assertEquals("opencensus-trace-span-key", a.a.toString());
        Context context = Context.ROOT.withValue(a.a, BlankSpan.INSTANCE);
        assertSame(BlankSpan.INSTANCE, a.a.get(context));
        assertNull(a.a.get(Context.ROOT));
    }
}
