/*
 * Reads the hmtx table into full metric records followed by trailing left side bearings, and
 * answers per-glyph metrics from both arrays.
 */
package com.belvovio.viewer.internal.font.cache2;

import com.belvovio.viewer.internal.engine.core.shared.drawing.fontio.FontReader;
import com.belvovio.viewer.internal.engine.core.shared.drawing.runtime.InstanceFactory;
import com.belvovio.viewer.internal.engine.core.shared.drawing.runtime.TypeHelper;

public class HorizontalMetrics {
    public HorizontalMetric[] metrics;
    public short[] leftSideBearings;

    static {
        // Registers a factory so TypeHelper can create HorizontalMetric instances.
        TypeHelper.register(HorizontalMetric.class, new InstanceFactory() {
            public HorizontalMetric create() {
                return new HorizontalMetric();
            }

            @Override
            public Object newInstance() {
                return this.create();
            }
        });
    }

    /**
     * Negative counts are clamped to zero. Example: hMetricsCount 3 and totalCount 5 read 3 full
     * records, then 2 bearings.
     */
    public HorizontalMetrics(final FontReader reader, final int hMetricsCount, final int totalCount) {
        this.metrics = new HorizontalMetric[Math.max(0, hMetricsCount)];
        for (int i = 0; i < this.metrics.length; ++i) {
            this.metrics[i] = new HorizontalMetric(reader);
        }
        this.leftSideBearings = new short[Math.max(0, totalCount - this.metrics.length)];
        for (int i = 0; i < this.leftSideBearings.length; ++i) {
            this.leftSideBearings[i] = reader.readInt16();
        }
    }

    // Glyphs past the metrics array reuse the last advance width with their own side bearing.
    public final HorizontalMetric getMetric(final int glyphIndex) {
        // Indices in range return the stored instance itself, so changing the result changes the
        // table.
        if (glyphIndex >= 0 && glyphIndex < this.metrics.length) {
            return this.metrics[glyphIndex];
        }
        int advanceWidth = 0;
        if (this.metrics.length > 0) {
            advanceWidth = this.metrics[this.metrics.length - 1].advanceWidth;
        }
        short leftSideBearing = 0;
        // Example with 3 records and 2 bearings: glyph 4 gets the advance of record 2 and bearing
        // 1. Glyph 9, or a negative index, gets that same advance with bearing 0. With no records
        // at all, the advance is 0.
        if (glyphIndex >= this.metrics.length && glyphIndex - this.metrics.length < this.leftSideBearings.length) {
            leftSideBearing = this.leftSideBearings[glyphIndex - this.metrics.length];
        }
        return new HorizontalMetric(advanceWidth, leftSideBearing);
    }
}
