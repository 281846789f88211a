/*
 * Holds per-glyph horizontal metric entries read from a binary reader. The first hMetricsCount
 * glyphs have full entries, and the remaining glyphs have only a signed 16-bit value. getMetric
 * rebuilds a full entry for a glyph index, and the static block registers an OffsetEntry factory
 * with TypeHelper.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.common.EntryFactory;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.common.TypeHelper;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.binary.DataReader;

public class HorizontalMetrics {
    public OffsetEntry[] hMetrics;
    public short[] leftSideBearings;

    static {
        TypeHelper.registerFactory(OffsetEntry.class, new EntryFactory() {
            public OffsetEntry createEntry() {
                return new OffsetEntry();
            }

            @Override
            public Object create() {
                return createEntry();
            }
        });
    }

    public HorizontalMetrics(DataReader binaryReader, int hMetricsCount, int numGlyphs) {
        hMetrics = new OffsetEntry[hMetricsCount];
        for (int i = 0; i < hMetrics.length; i++) {
            hMetrics[i] = new OffsetEntry(binaryReader);
        }
        // A numGlyphs smaller than hMetricsCount gives a negative size, and the constructor then
        // throws NegativeArraySizeException.
        leftSideBearings = new short[numGlyphs - hMetricsCount];
        for (int i = 0; i < leftSideBearings.length; i++) {
            leftSideBearings[i] = binaryReader.readInt16();
        }
    }

    /**
     * With 3 full entries and 5 glyphs, index 4 takes its offset from hMetrics[2] and its padding
     * from leftSideBearings[1]. An index past both arrays gets padding 0. An index below
     * hMetrics.length returns the stored entry itself, not a copy.
     */
    public final OffsetEntry getMetric(int index) {
        if (index < hMetrics.length) {
            return hMetrics[index];
        } else {
            OffsetEntry l = hMetrics[hMetrics.length - 1].copy();
            short r = 0;
            if (index - hMetrics.length < leftSideBearings.length) {
                r = leftSideBearings[index - hMetrics.length];
            }
            return new OffsetEntry(l.offset, r);
        }
    }
}
