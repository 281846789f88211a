/*
 * Holds the horizontal header fields and turns them from and into the binary table. parseContent
 * reads the fields in stream order and reads past four reserved shorts. readDecoded first
 * recomputes the width and bearing extremes from the font's hmtx, maxp and glyph data through
 * computeMetrics, then writes everything back in the same order with zeros for the reserved slots.
 * copyFrom takes every stored field from another table of the same type. Those computed values are
 * overwritten on each raw-data encode, so only the fields computeMetrics leaves alone keep what
 * was parsed, copied or set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

public class HorizontalHeaderTable2 extends com.belvovio.viewer.internal.c.a.pd.internal.font.FontTable
{
    private float version;
    private int numberOfHMetrics;
    private int advanceWidthMax;
    private short minLeftSideBearing;
    private short ascender;
    private short descender;
    private short lineGap;
    private short metricDataFormat;
    private short minRightSideBearing;
    private short xMaxExtent;
    private short caretSlopeRise;
    private short caretSlopeRun;
    private short caretOffset;
    static final String tagName = "hhea";
    static final String tagValue = "hhea";

    /**
     * Only version is set to 1.0 here; every other field starts at zero until parsed, copied, set
     * or computed.
     */
    HorizontalHeaderTable2(final com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont3 font, final com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFile2 tt) {
        super(font, tt);
        this.version = 1.0f;
    }

    HorizontalHeaderTable2(final com.belvovio.viewer.internal.c.a.pd.internal.font.PathNode parent, final long offset, final long length, final long checksum) {
        super(parent, offset, length, checksum);
    }

    public static String getTag() {
        return "hhea";
    }

    /**
     * Returns numberOfHMetrics; copyFrom reads the source table's count through this method.
     */
    public int getChecksum() {
        return this.numberOfHMetrics;
    }

    void setNumberOfHMetrics(final int numberOfHMetrics) {
        this.numberOfHMetrics = numberOfHMetrics;
    }

    public int getAdvanceWidthMax() {
        return this.advanceWidthMax;
    }

    public short getMinRightSideBearing() {
        return this.minRightSideBearing;
    }

    void setMinRightSideBearing(final short minRightSideBearing) {
        this.minRightSideBearing = minRightSideBearing;
    }

    public short getMinLeftSideBearing() {
        return this.minLeftSideBearing;
    }

    void setMinLeftSideBearing(final short minLeftSideBearing) {
        this.minLeftSideBearing = minLeftSideBearing;
    }

    public short getXMaxExtent() {
        return this.xMaxExtent;
    }

    void setXMaxExtent(final short xMaxExtent) {
        this.xMaxExtent = xMaxExtent;
    }

    public short getAscender() {
        return this.ascender;
    }

    void setAscender(final short ascender) {
        this.ascender = ascender;
    }

    public short getDescender() {
        return this.descender;
    }

    void setDescender(final short descender) {
        this.descender = descender;
    }

    public short getLineGap() {
        return this.lineGap;
    }

    public short getCaretSlopeRun() {
        return this.caretSlopeRun;
    }

    public short getCaretSlopeRise() {
        return this.caretSlopeRise;
    }

    @Override
    void parseContent(final com.belvovio.viewer.internal.c.a.pd.internal.font.FontDataReader reader) {
        // Seeks to the table offset masked to unsigned 32 bits so reads begin at the table's first
        // byte.
        reader.seek(this.getOffset() & 0xFFFFFFFFL);
        this.version = reader.readFixed();
        this.ascender = reader.readShort();
        this.descender = reader.readShort();
        this.lineGap = reader.readShort();
        // The maximum advance is read unsigned, while the bearings and extent are signed shorts.
        this.advanceWidthMax = reader.readUShort();
        this.minLeftSideBearing = reader.readShort();
        this.minRightSideBearing = reader.readShort();
        this.xMaxExtent = reader.readShort();
        this.caretSlopeRise = reader.readInt16();
        this.caretSlopeRun = reader.readInt16();
        this.caretOffset = reader.readInt16();
        // Four reserved shorts are read only to move past them; the reader must pass over these 8
        // bytes to reach metricDataFormat.
        final short reserved0 = reader.readInt16();
        final short reserved2 = reader.readInt16();
        final short reserved3 = reader.readInt16();
        final short reserved4 = reader.readInt16();
        this.metricDataFormat = reader.readInt16();
        this.numberOfHMetrics = reader.readUInt16();
        // The base class parses after the fields, with the reader at the end of this table's
        // fields.
        super.parseContent(reader);
    }

    @Override
    void readDecoded(final byte[][] tableData, final long[] tableOffsets, final long[] tableLengths) {
        if (this.isRawData()) {
            final com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2 stream = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2();
            try {
                final com.belvovio.viewer.internal.c.a.pd.internal.font.FontDataWriter writer = new com.belvovio.viewer.internal.c.a.pd.internal.font.FontDataWriter(stream, true);
                try {
                    // Must run before the writes, since it replaces advanceWidthMax, both minimum
                    // bearings and xMaxExtent with values taken from the current glyphs.
                    this.computeMetrics();
                    writer.writeFixed(this.version);
                    writer.writeShort(this.ascender);
                    writer.writeShort(this.descender);
                    writer.writeShort(this.lineGap);
                    writer.writeUInt16(this.advanceWidthMax);
                    writer.writeShort(this.minLeftSideBearing);
                    writer.writeShort(this.minRightSideBearing);
                    writer.writeShort(this.xMaxExtent);
                    writer.writeInt16(this.caretSlopeRise);
                    writer.writeInt16(this.caretSlopeRun);
                    writer.writeInt16(this.caretOffset);
                    // Four zero shorts fill the reserved slots that parseContent passes over,
                    // keeping later fields at the same positions.
                    writer.writeInt16((short)0);
                    writer.writeInt16((short)0);
                    writer.writeInt16((short)0);
                    writer.writeInt16((short)0);
                    writer.writeInt16(this.metricDataFormat);
                    writer.writeUInt16(this.numberOfHMetrics);
                    this.finishStream(writer, stream, tableData, tableOffsets, tableLengths);
                }
                finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            }
            finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
        else {
            super.readDecoded(tableData, tableOffsets, tableLengths);
        }
    }

    @Override
    void copyFrom(final com.belvovio.viewer.internal.c.a.pd.internal.font.FontTable table) {
        // A null source is ignored and leaves this table unchanged.
        if (table == null) {
            return;
        }
        final HorizontalHeaderTable2 horizontalHeaderTable = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.tryCast(table, HorizontalHeaderTable2.class);
        // A table of any other type is rejected with FontException2 rather than copied partly.
        if (horizontalHeaderTable == null) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.font.FontException2("Incorrect table  passed to copy in 'hhea' table");
        }
        this.version = horizontalHeaderTable.version;
        // Copies numberOfHMetrics through getChecksum, which returns that field.
        this.numberOfHMetrics = horizontalHeaderTable.getChecksum();
        this.advanceWidthMax = horizontalHeaderTable.advanceWidthMax;
        this.minLeftSideBearing = horizontalHeaderTable.minLeftSideBearing;
        this.ascender = horizontalHeaderTable.ascender;
        this.descender = horizontalHeaderTable.descender;
        this.lineGap = horizontalHeaderTable.lineGap;
        this.metricDataFormat = horizontalHeaderTable.metricDataFormat;
        this.minRightSideBearing = horizontalHeaderTable.minRightSideBearing;
        this.xMaxExtent = horizontalHeaderTable.xMaxExtent;
        this.caretSlopeRise = horizontalHeaderTable.caretSlopeRise;
        this.caretSlopeRun = horizontalHeaderTable.getCaretSlopeRun();
        this.caretOffset = horizontalHeaderTable.caretOffset;
    }

    /**
     * Finds the maximum advance, the smallest left and right side bearings and the largest extent
     * over the font's glyphs. The minimums start at Short.MAX_VALUE so any real value replaces
     * them, and the maximums start at 0. If hmtx is null, every value ends as 0.
     */
    private void computeMetrics() {
        this.advanceWidthMax = 0;
        this.xMaxExtent = 0;
        this.minLeftSideBearing = Short.MAX_VALUE;
        this.minRightSideBearing = Short.MAX_VALUE;
        try {
            if (this.getFont().getHmtx() != null) {
                // With exactly one metric entry only the first value is used: for advance 500 and
                // leftSideBearings[0] 20, minLeftSideBearing becomes 20 and minRightSideBearing
                // 480. xMaxExtent stays 0 in this branch.
                if (this.getFont().getHmtx().getHorizontalMetrics().size() == 1) {
                    this.advanceWidthMax = this.getFont().getHmtx().getHorizontalMetrics().get(0).getAdvanceWidth();
                    if (this.getFont().getHmtx().getLeftSideBearings().length > 0) {
                        if (this.getFont().getHmtx().getLeftSideBearings()[0] < this.minLeftSideBearing) {
                            this.minLeftSideBearing = this.getFont().getHmtx().getLeftSideBearings()[0];
                        }
                        // Reduces the advance to 16 bits unsigned before subtracting; the result
                        // is cast back to a short.
                        this.minRightSideBearing = (short)((this.advanceWidthMax & 0xFFFF) - this.minLeftSideBearing);
                    }
                }
                else {
                    // Loops over maxp's glyph count, read unsigned. With zero metric entries every
                    // glyph takes the side-bearing-array path, and index equals i.
                    for (int i = 0; i < (this.getFont().getMaxp().getNumGlyphs() & 0xFFFF); ++i) {
                        final DrawingObject glyph = this.getDirectory().getGlyphs().getGlyph(i);
                        if (i <= this.getFont().getHmtx().getHorizontalMetrics().size() - 1) {
                            final int advance = this.getFont().getHmtx().getHorizontalMetrics().get(i).getAdvanceWidth();
                            final short sideBearing = this.getFont().getHmtx().getHorizontalMetrics().get(i).getLeftSideBearing();
                            // Compares both advances as unsigned 16-bit values, so large advances
                            // are not treated as negative.
                            if ((this.getFont().getHmtx().getHorizontalMetrics().get(i).getAdvanceWidth() & 0xFFFF) > (this.advanceWidthMax & 0xFFFF)) {
                                this.advanceWidthMax = advance;
                            }
                            if (sideBearing < this.minLeftSideBearing) {
                                this.minLeftSideBearing = sideBearing;
                            }
                            // For example, advance 600, side bearing 40 and bounds right minus
                            // left of 500 give rsb 60 and extent 540.
                            final double rsb = (advance & 0xFFFF) - sideBearing - (glyph.getBounds().getXMax() - glyph.getBounds().getXMin());
                            if (rsb < this.minRightSideBearing) {
                                this.minRightSideBearing = (short)rsb;
                            }
                            final double extent = sideBearing + (glyph.getBounds().getXMax() - glyph.getBounds().getXMin());
                            if (extent > this.xMaxExtent) {
                                this.xMaxExtent = (short)extent;
                            }
                        }
                        else {
                            // Glyphs past the last metric entry only carry a left side bearing
                            final int index = i - this.getFont().getHmtx().getHorizontalMetrics().size();
                            // Checks the index bounds first, so a glyph beyond the bearing array
                            // is skipped instead of throwing.
                            if (index >= 0 && index < this.getFont().getHmtx().getLeftSideBearings().length && this.getFont().getHmtx().getLeftSideBearings()[index] < this.minLeftSideBearing) {
                                this.minLeftSideBearing = this.getFont().getHmtx().getLeftSideBearings()[index];
                            }
                        }
                    }
                }
            }
        }
        finally {
            // The finally block turns a minimum still at its Short.MAX_VALUE start into 0, so
            // unchanged starting values are never written. This also runs when the calculation
            // throws.
            if (this.minLeftSideBearing == Short.MAX_VALUE) {
                this.minLeftSideBearing = 0;
            }
            if (this.minRightSideBearing == Short.MAX_VALUE) {
                this.minRightSideBearing = 0;
            }
        }
    }
}
