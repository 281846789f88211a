/*
 * Reads the first numOfLongHorMetrics pairs of advance width and left side bearing from an 'hmtx'
 * table into parallel arrays. Lookups for glyph indices at or past that count reuse the last pair.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;

public class HmtxTable extends FontTable {
    /**
     * The count of all metrics.
     */
    public int metricCount;

    /**
     * Advance width values for each glyph.
     */
    private int[] advanceWidths;

    /**
     * Left side bearing values for each glyph.
     */
    private short[] leftSideBearings;

    public HmtxTable(int numOfLongHorMetrics, byte[] data) {
        super("hmtx", data);
        // A count of at least one keeps metricCount - 1 a valid index for the fallback in both
        // getters.
        if (numOfLongHorMetrics <= 0)
            throw new ArgumentException2("Number of metrics in 'htmx' table must be more than zero");
        BigEndianReader reader = new BigEndianReader(data);
        this.metricCount = numOfLongHorMetrics;
        this.advanceWidths = new int[numOfLongHorMetrics];
        this.leftSideBearings = new short[numOfLongHorMetrics];
        // Each pair is 4 bytes: an unsigned 16-bit advance followed by a signed 16-bit bearing.
        for (int i = 0; i < numOfLongHorMetrics; i++) {
            this.advanceWidths[i] = reader.readUInt16();
            this.leftSideBearings[i] = reader.readInt16();
        }
    }

    /**
     * Glyphs past the last metric use the last advance width.
     */
    public final int getAdvanceWidth(int glyphIndex) {
        // With metricCount 3, glyph 7 gets advanceWidths[2].
        if (glyphIndex < this.metricCount)
            return this.advanceWidths[glyphIndex];
        else
            return this.advanceWidths[this.metricCount - 1];
    }

    public final short getLeftSideBearing(int glyphIndex) {
        if (glyphIndex < this.metricCount)
            return this.leftSideBearings[glyphIndex];
        else
            return this.leftSideBearings[this.metricCount - 1];
    }
}
