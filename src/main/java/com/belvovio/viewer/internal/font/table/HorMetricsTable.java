/*
 * Parses the horizontal metrics table: horMetricCount full metrics followed by bearings for the
 * remaining glyphs. getMetric answers for any glyph index.
 */
package com.belvovio.viewer.internal.font.table;

import com.belvovio.viewer.internal.reflection4.Supplier;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.shared.text.engine.util.FontDataReader;

public class HorMetricsTable {
    static {
        // Registers a factory so TypeHelper can build HorMetric instances; it runs once, when the
        // class is initialized.
        TypeHelper.registerFactory(HorMetric.class, new Supplier() {
            public HorMetric create() {
                return new HorMetric();
            }

            @Override
            public Object get() {
                return create();
            }
        });
    }

    public HorMetric metrics[];
    public short leftSideBearings[];

    public HorMetricsTable(FontDataReader reader, int horMetricCount, int glyphCount)
    {
        // Negative counts are clamped to zero, and bearings are read only for glyphs past the
        // metric count; with 3 metrics and 5 glyphs, two bearings follow.
        metrics = new HorMetric[Math.max(0, horMetricCount)];
        for (int i = 0; i < metrics.length; i++) {
            metrics[i] = new HorMetric(reader);
        }

        leftSideBearings = new short[Math.max(0, glyphCount - metrics.length)];
        for (int i = 0; i < leftSideBearings.length; i++) {
            leftSideBearings[i] = reader.readInt16();
        }
    }

    public final HorMetric getMetric(int glyph) {
        // Get the run.
        if (glyph >= 0 && glyph < metrics.length) {
            // Returns the stored instance, so a caller that changes it changes the table.
            return metrics[glyph];
        }

        // Get the remaining part of the run.
        HorMetric newMetric = metrics.length > 0
                ? metrics[metrics.length - 1].duplicate()
                : new HorMetric();
        // Glyphs past the run reuse a copy of the last width. With 3 metrics, glyph 4 takes the
        // width of metrics[2] and the bearing leftSideBearings[1]; a negative or too large index
        // gets bearing 0.
        newMetric.leftSideBearing = glyph >= metrics.length
                && glyph - metrics.length < leftSideBearings.length
                ? leftSideBearings[glyph - metrics.length]
                : 0;

        return newMetric;
    }
}
