/*
 * Loads an 'hmtx' table into parallel arrays of advance widths and left side bearings, reading
 * metricCount four-byte entries in order. A lookup past the last entry returns the last entry,
 * which lets HdmxTableDecoder ask for every glyph index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

class HorizontalMetricsTable extends FontTable {
    public int metricsCount;

    private int[] advanceWidths;
    private short[] leftSideBearings;

    public HorizontalMetricsTable(final int metricCount, final byte[] data) {
        super("hmtx", data);

        if (metricCount <= 0) {
            throw new ArgumentException3("Number of metrics in 'htmx' table must be more than zero");
        }

        ByteReader reader = new ByteReader(data);
        {
            this.metricsCount = (int) metricCount;
            advanceWidths = new int[this.metricsCount];
            leftSideBearings = new short[this.metricsCount];
            // Each entry is an unsigned 16-bit width followed by a signed 16-bit bearing, and the
            // entries are read without checking the data length first.
            for (int glyphIndex = 0; glyphIndex < (int) metricCount; glyphIndex++) {
                advanceWidths[glyphIndex] = reader.readUShort();
                leftSideBearings[glyphIndex] = reader.readShort();
            }
        }
    }

    /**
     * With metricsCount 3, glyph index 7 returns entry 2.
     */
    public int getAdvanceWidth(final int glyphIndex) {
        if (glyphIndex < (int) this.metricsCount) {
            return advanceWidths[(int) glyphIndex];
        } else {
            return advanceWidths[(int) (metricsCount - 1)];
        }
    }

    public short getLeftSideBearing(final int glyphIndex) {
        if (glyphIndex < (int) metricsCount) {
            return leftSideBearings[(int) glyphIndex];
        } else {
            return leftSideBearings[(int) (metricsCount - 1)];
        }
    }

}
