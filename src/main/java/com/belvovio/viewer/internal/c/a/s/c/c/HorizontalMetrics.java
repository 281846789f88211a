/*
 * Reads hhea full GlyphRecord entries followed by numGlyphs - hhea signed 16-bit side bearings.
 * getMetric answers for any glyph index and falls back to the last full record for indexes past
 * the record array.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.chart.area.render.ValueSupplier;
import com.belvovio.viewer.internal.units.StreamReader2;

public class HorizontalMetrics {
    public GlyphRecord[] metrics;
    public short[] leftSideBearings;

    // Registers a factory that creates empty GlyphRecord instances.
    static {
        TypeUtil.registerFactory(GlyphRecord.class, new ValueSupplier() {
            public GlyphRecord copy() {
                return new GlyphRecord();
            }

            @Override
            public Object produce() {
                return copy();
            }
        });
    }

    public HorizontalMetrics(StreamReader2 reader, int hhea, int numGlyphs) {
        this.metrics = (GlyphRecord[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(GlyphRecord.class), hhea));
        for (int i = 0; i < this.metrics.length; i++) {
            this.metrics[i] = new GlyphRecord(reader);
        }

        // When numGlyphs is below hhea the count would be negative, for example 2 - 4, so it is
        // clamped to 0 and no bearings are read.
        int bearingCount = numGlyphs - hhea;
        if (bearingCount < 0) bearingCount = 0;

        this.leftSideBearings = new short[bearingCount];
        for (int i = 0; i < this.leftSideBearings.length; i++) this.leftSideBearings[i] = reader.readInt16();
    }

    public final GlyphRecord getMetric(int index) {
        GlyphRecord metric;

        if (index < metrics.length) metric = metrics[index];
        else {
            // Indexes past the records need at least one record to exist. With 3 records and 2
            // bearings, index 4 uses the last record's index together with leftSideBearings[1],
            // while index 7 has no bearing and gets 0.
            metric = metrics[metrics.length - 1].copy();

            short lsb = 0;
            if (index - metrics.length < leftSideBearings.length)
                lsb = leftSideBearings[index - metrics.length];

            metric = new GlyphRecord(metric.index, lsb);
        }

        return metric;
    }
}
