/*
 * Holds a font's horizontal metrics: numberOfHMetrics full records followed by one left side
 * bearing for each remaining glyph, read in that order. getMetric builds records for glyphs past
 * the full records.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SystemArray;

public class HorizontalMetrics {
    public EncodingRecord[] metrics;
    public short[] leftSideBearings;

    public HorizontalMetrics(BinaryReader reader, int numberOfHMetrics, int numberOfGlyphs) {
        this.metrics = (EncodingRecord[]) SystemArray.toArray(SystemArray.createArray(TypeHelper.getType(EncodingRecord.class), numberOfHMetrics));
        for (int i = 0; i < this.metrics.length; i++) {
            this.metrics[i] = new EncodingRecord(reader);
        }

        // Requires numberOfGlyphs to be at least numberOfHMetrics, since a negative size throws
        // NegativeArraySizeException.
        this.leftSideBearings = new short[numberOfGlyphs - numberOfHMetrics];
        for (int i = 0; i < this.leftSideBearings.length; i++) {
            this.leftSideBearings[i] = reader.readShort();
        }
    }

    public EncodingRecord getMetric(int index) {
        if (index < metrics.length) {
            return metrics[index];
        }
        // Glyphs past the records reuse the last record's index field with their own bearing: with
        // 3 records, index 5 takes leftSideBearings[2], or 0 when that slot does not exist.
        EncodingRecord last = metrics[metrics.length - 1].copy();
        short lsb = 0;
        if ((index - metrics.length) < leftSideBearings.length) {
            lsb = leftSideBearings[index - metrics.length];
        }
        return new EncodingRecord(last.index, lsb);
    }
}
