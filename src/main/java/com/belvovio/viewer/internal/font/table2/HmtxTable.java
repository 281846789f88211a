/*
 * Reads a horizontal metrics table. It holds numberOfHMetrics full LongHorMetric records followed
 * by bare left side bearings for the remaining glyphs. getMetric resolves any glyph index against
 * both arrays.
 */
package com.belvovio.viewer.internal.font.table2;

import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteOrderReader;

public class HmtxTable {
    public LongHorMetric[] metrics;
    public short[] leftSideBearings;

    public HmtxTable(ByteOrderReader reader, int numberOfHMetrics, int numGlyphs) {
        // A negative count is clamped to zero, which gives an empty array instead of a
        // NegativeArraySizeException.
        this.metrics = new LongHorMetric[Math.max(0, numberOfHMetrics)];

        for (int i = 0; i < this.metrics.length; i++) {
            this.metrics[i] = new LongHorMetric(reader);
        }

        // Glyphs beyond the full records carry only a bearing. For example, numGlyphs 10 with 4
        // metrics reads 6 shorts, and if numGlyphs is not larger than the metric count, none are
        // read.
        this.leftSideBearings = new short[Math.max(0, numGlyphs - this.metrics.length)];

        for (int i = 0; i < this.leftSideBearings.length; i++) {
            this.leftSideBearings[i] = reader.readShort();
        }
    }

    public LongHorMetric getMetric(int glyphIndex) {
        if (glyphIndex < this.metrics.length) {
            // In-range indices return the stored instance itself, so changing its public fields
            // changes the table.
            return this.metrics[glyphIndex];
        }

        // Glyphs past the metrics reuse the last advance width
        int advanceWidth = 0;
        // With no full records at all, the advance width stays 0.
        if (this.metrics.length > 0) {
            advanceWidth = this.metrics[this.metrics.length - 1].advanceWidth;
        }
        short sideBearing = 0;

        // An index past both arrays keeps a bearing of 0. For example, with 4 metrics and 6
        // bearings, index 12 gives offset 8, which is not below 6.
        if (glyphIndex - this.metrics.length < this.leftSideBearings.length) {
            sideBearing = this.leftSideBearings[glyphIndex - this.metrics.length];
        }

        return new LongHorMetric(advanceWidth, sideBearing);
    }
}
