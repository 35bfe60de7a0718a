/*
 * Provides a factory for a no-op export component, whose only state is a no-op sampled span store
 * built when it is constructed.
 */
package io.opencensus.trace.summary;

public abstract class ExportComponent {

    public static ExportComponent newNoopExportComponent() {
        return new NoopExportComponent();
    }

    private static final class NoopExportComponent extends ExportComponent {

        private final SampledSpanStore noopSampledSpanStore = SampledSpanStore.newNoopSampledSpanStore();
    }
}
