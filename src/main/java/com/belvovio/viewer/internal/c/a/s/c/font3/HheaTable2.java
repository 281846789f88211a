/*
 * Holds the horizontal header fields of a TrueType font and moves them between the font stream and
 * the written output. read pulls the fields in their fixed on-disk order. write either defers to
 * the base class or, when isEmpty() is true, recomputes the width and bearing extremes from the
 * font's hmtx, maxp and glyph data and emits the fields in that same order.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class HheaTable2 extends TableBase3 {
    // Table version, stored as a fixed-point number
    private float version;
    //Typographic ascent. (Distance from baseline of highest ascender)
    private short ascender;
    //Typographic descent. (Distance from baseline of lowest descender)
    private short descender;
    //Typographic line gap.
    private short lineGap;
    //Maximum advance width value in 'htmx' table.
    private int advanceWidthMax;
    //Minimum left sidebearing value in 'hmtx' table.
    private short minLeftSideBearing;
    //Minimum right sidebearing value 
    private short minRightSideBearing;
    //Max(lsb + (xMax -xMin))
    private short xMaxExtent;
    /**
     * Used to calculate the slope of the cursor (rise/run); <br />  1 for vertical.
     */
    private short caretSlopeRise;
    /**
     *  0 for vertical 
     */
    private short caretSlopeRun;
    /**
     *   Set value to 0 for non-slanted fonts 
     */
    private short caretOffset;
    /**
     * Read and written as-is; nothing here computes or changes it.
     */
    private short metricDataFormat;
    //Number of hMetric entries in 'hmtx' table
    private int numberOfHMetrics;

    public HheaTable2(FontTables tables, TrueTypeFont font) {
        super(tables, font);
        // Tables built from FontTables start at version 1.0; the node constructor leaves it at 0
        // until read runs.
        version = 1.0f;
    }

    public HheaTable2(GlyphNode node, long offset, long length, long checkSum) {
        super(node, offset, length, checkSum);
    }

    public final int getNumberOfHMetrics() {
        return numberOfHMetrics;
    }

    public final void setNumberOfHMetrics(int value) {
        numberOfHMetrics = value;
    }

    public final int getAdvanceWidthMax() {
        return advanceWidthMax;
    }

    public final short getAscender() {
        return ascender;
    }

    public final void setAscender(short value) {
        ascender = value;
    }

    public final short getDescender() {
        return descender;
    }

    public final void setDescender(short value) {
        descender = value;
    }

    public final short getLineGap() {
        return lineGap;
    }

    public final void setLineGap(short value) {
        lineGap = value;
    }

    public final short getCaretSlopeRise() {
        return caretSlopeRise;
    }

    public final void setCaretSlopeRise(short value) {
        caretSlopeRise = value;
    }

    @Override
    public void read(FontStreamReader reader) {
        // The offset is masked to its unsigned 32-bit value before seeking; the reads that follow
        // must stay in this exact order because each one consumes the next field of the table.
        reader.seek(getOffset() & 0xFFFFFFFFL);
        version = reader.readFixed();
        ascender = reader.readShort();
        descender = reader.readShort();
        lineGap = reader.readShort();
        advanceWidthMax = reader.readUShort();
        minLeftSideBearing = reader.readShort();
        minRightSideBearing = reader.readShort();
        xMaxExtent = reader.readShort();
        caretSlopeRise = reader.readSignedShort();
        caretSlopeRun = reader.readSignedShort();
        caretOffset = reader.readSignedShort();
        // four reserved values
        reader.readSignedShort();
        reader.readSignedShort();
        reader.readSignedShort();
        reader.readSignedShort();

        metricDataFormat = reader.readSignedShort();
        numberOfHMetrics = reader.readUnsignedShort();  //  # of hmetrics in hmtx table 

        // The base class read runs only once all of this table's own fields have been consumed.
        super.read(reader);
    }

    @Override
    public void write(byte[][] sharedSubTables1, long[] checkSums1, long[] offsets1) {
        // Only an empty table is regenerated from its fields; any other table is written by the
        // base class.
        if (isEmpty()) {

            BufferStream stream = new BufferStream();
            try {
                BinaryWriter writer = new BinaryWriter(stream, true);
                try {
                    // Updating table properties
                    updateMetrics();

                    // Writing data to table 
                    writer.writeFixed(version);
                    writer.writeShort(ascender);
                    writer.writeShort(descender);
                    writer.writeShort(lineGap);
                    writer.writeUShort(advanceWidthMax);
                    writer.writeShort(minLeftSideBearing);
                    writer.writeShort(minRightSideBearing);
                    writer.writeShort(xMaxExtent);
                    writer.writeInt16(caretSlopeRise);
                    writer.writeInt16(caretSlopeRun);
                    writer.writeInt16(caretOffset);
                    // Zeros fill the four reserved slots so metricDataFormat and numberOfHMetrics
                    // land where read expects them.
                    writer.writeInt16((short) 0);
                    writer.writeInt16((short) 0);
                    writer.writeInt16((short) 0);
                    writer.writeInt16((short) 0);
                    writer.writeInt16(metricDataFormat);
                    writer.writeUInt16(numberOfHMetrics);

                    writeTable(writer, stream, sharedSubTables1, checkSums1, offsets1);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } else {
            super.write(sharedSubTables1, checkSums1, offsets1);
        }
    }

    /**
     * Derives advanceWidthMax, xMaxExtent and the two minimum side bearings. Minimums start at
     * Short.MAX_VALUE as a sentinel, and the finally block turns any sentinel left untouched into
     * 0, including on the early return when there is no hmtx table.
     */
    private void updateMetrics() {
        this.advanceWidthMax = 0;
        this.xMaxExtent = 0;
        this.minLeftSideBearing = this.minRightSideBearing = Short.MAX_VALUE;
        try {
            if (getFont().getHmtxTable() == null) {
                return;
            }
            // With a single metric, the advance comes from entry 0 and the right bearing is
            // advance minus the smallest left bearing, with no glyph width subtracted: advance 500
            // and left bearing 20 give a right bearing of 480.
            if (getFont().getHmtxTable().getMetrics().getCount() == 1) // Only the colums set.
            {
                this.advanceWidthMax = getFont().getHmtxTable().getMetrics().getMetric(0).getAdvanceWidth();
                if (getFont().getHmtxTable().getLeftSideBearings().length > 0) {
                    if (getFont().getHmtxTable().getLeftSideBearings()[0] < this.minLeftSideBearing) {
                        this.minLeftSideBearing = getFont().getHmtxTable().getLeftSideBearings()[0];
                    }
                    this.minRightSideBearing = (short) (((advanceWidthMax & 0xFFFF) - this.minLeftSideBearing));
                }
            } else {
                // Otherwise each glyph up to maxp's unsigned glyph count is visited; glyphs
                // covered by a metric update all four values, while later glyphs only feed the
                // left-side-bearing minimum.
                for (int i = 0; i < (getFont().getMaxpTable().getNumGlyphs() & 0xFFFF); i++) {
                    Element3 glyph = getNode().getContext().getGlyphByIndex(i);
                    if (i <= getFont().getHmtxTable().getMetrics().getCount() - 1) {
                        int advanceWidth = getFont().getHmtxTable().getMetrics().getMetric(i).getAdvanceWidth();
                        short lsb = getFont().getHmtxTable().getMetrics().getMetric(i).getLeftSideBearing();

                        // Advances are compared as unsigned 16-bit values so widths above 32767
                        // still win.
                        if ((getFont().getHmtxTable().getMetrics().getMetric(i).getAdvanceWidth() & 0xFFFF) > (advanceWidthMax & 0xFFFF)) {
                            advanceWidthMax = advanceWidth;
                        }

                        if (lsb < this.minLeftSideBearing) {
                            this.minLeftSideBearing = lsb;
                        }

                        // Right bearing is advance minus left bearing minus the glyph's bounds
                        // width: advance 600, left bearing 50 and width 400 give 150, and the
                        // extent below is 50 + 400 = 450.
                        double rsb = ((advanceWidth & 0xFFFF) - lsb - (glyph.getBounds().getRight() - glyph.getBounds().getLeft()));
                        if (rsb < minRightSideBearing) {
                            minRightSideBearing = TypeUtil.toShort(rsb, 14);
                        }

                        double extent = (lsb + (glyph.getBounds().getRight() - glyph.getBounds().getLeft()));

                        // xMaxExtent starts at 0, so it stays 0 when every extent is negative.
                        if (extent > this.xMaxExtent) {
                            xMaxExtent = TypeUtil.toShort(extent, 14);
                        }
                    } else {
                        // Glyphs past the metric entries index the left-side-bearing array by
                        // their distance from the metric count; out-of-range positions are
                        // skipped.
                        int k = i - getFont().getHmtxTable().getMetrics().getCount();
                        if (k >= 0 && k < getFont().getHmtxTable().getLeftSideBearings().length) {
                            if (getFont().getHmtxTable().getLeftSideBearings()[k] < this.minLeftSideBearing) {
                                this.minLeftSideBearing = getFont().getHmtxTable().getLeftSideBearings()[k];
                            }
                        }
                    }
                }
            }
        } finally {
            if (this.minLeftSideBearing == Short.MAX_VALUE) {
                this.minLeftSideBearing = 0;
            }

            if (this.minRightSideBearing == Short.MAX_VALUE) {
                this.minRightSideBearing = 0;
            }
        }
    }

}
