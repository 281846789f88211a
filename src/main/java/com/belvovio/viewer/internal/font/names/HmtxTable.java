/*
 * Reads the hmtx table's horizontal metrics and answers the metric for any glyph index. The table
 * holds hMetricCount full advance/bearing pairs followed by bare left side bearings for the
 * remaining glyphs. For indices past the pairs, metricAt reuses the last pair's advance width.
 */
package com.belvovio.viewer.internal.font.names;

import com.belvovio.viewer.internal.c.a.a.c.text2.BinaryReader;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections2.Supplier;

/**
 * Horizontal Metrics Table
 *
 * Contains horizontal metrics for each glyph.
 *
 */
public class HmtxTable {
    static {
        // Registers a factory with CharFactory that creates new, empty HorizontalMetric instances.
        CharFactory.register(HorizontalMetric.class, new Supplier() {
            public HorizontalMetric copy() {
                return new HorizontalMetric();
            }


            public Object get() {
                return copy();
            }
        });
    }

    public HorizontalMetric[] hMetrics;

    public short[] leftSideBearings;

    public HmtxTable(BinaryReader reader, int hMetricCount, int glyphCount) {

        this.hMetrics = new HorizontalMetric[hMetricCount];
        for (int i = 0; i < this.hMetrics.length; i++) {
            this.hMetrics[i] = new HorizontalMetric(reader);
        }

        // Clamped to zero, so a glyph count below the metric count reads no extra bearings.
        this.leftSideBearings = new short[Math.max(0, glyphCount - hMetricCount)];
        for (int i = 0; i < this.leftSideBearings.length; i++) {
            this.leftSideBearings[i] = (reader.readInt16());
        }
    }

    /**
     * Example: with 3 pairs and 5 bearings, index 4 gets hMetrics[2]'s advance width and
     * leftSideBearings[1]; index 9 gets that advance width and a bearing of 0.
     */
    public final HorizontalMetric metricAt(int index) {
        if (index < this.hMetrics.length) {
            return this.hMetrics[index];
        }

        HorizontalMetric last = this.hMetrics[this.hMetrics.length - 1].copy();

        short lsb = 0;
        if (index - this.hMetrics.length < this.leftSideBearings.length) {
            lsb = this.leftSideBearings[index - this.hMetrics.length];
        }

        return new HorizontalMetric(last.advanceWidth, lsb);
    }
}
