/*
 * Models the horizontal header table. It parses the ascender, descender, line gap, advance and
 * bearing extremes, caret slope and the long-metric count, and writes them back when the table is
 * standalone. Before writing, recalculateMetrics rebuilds the advance and bearing extremes from
 * the font's hmtx and maxp tables and the source glyph bounds, so those must be reachable at that
 * point. linkTo copies every field from another HheaTable, and getChecksum supplies the
 * long-metric count that HmtxTable reads and checks against.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class HheaTable extends FontTableEntry {
    private float version;
    private int numberOfHMetrics;
    private int advanceWidthMax;
    private short ascender;
    private short descender;
    private short lineGap;
    private short metricDataFormat;
    private short minLeftSideBearing;
    private short minRightSideBearing;
    private short xMaxExtent;
    private short caretSlopeRise;
    private short caretSlopeRun;
    private short caretOffset;
    static final String TAG = "hhea";
    static final String TAG_COPY = "hhea";

    /**
     * A new table starts at version 1.0 with every other field zero until linkTo, the setters or
     * recalculateMetrics fill them.
     */
    HheaTable(OpenTypeFont font, FontDictionary source) {
        super(font, source);
        this.version = 1.0f;
    }

    HheaTable(FontTableSource source, long offset, long length, long checksum) {
        super(source, offset, length, checksum);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns numberOfHMetrics, the count of full advance and bearing pairs in hmtx; HmtxTable
     * masks it with 65535 when sizing its metric list.
     */
    public int getChecksum() {
        return this.numberOfHMetrics;
    }

    void setNumberOfHMetrics(int value) {
        this.numberOfHMetrics = value;
    }

    public int getAdvanceWidthMax() {
        return this.advanceWidthMax;
    }

    public short getMinRightSideBearing() {
        return this.minRightSideBearing;
    }

    void setMinRightSideBearing(short value) {
        this.minRightSideBearing = value;
    }

    public short getMinLeftSideBearing() {
        return this.minLeftSideBearing;
    }

    void setMinLeftSideBearing(short value) {
        this.minLeftSideBearing = value;
    }

    public short getXMaxExtent() {
        return this.xMaxExtent;
    }

    void setXMaxExtent(short value) {
        this.xMaxExtent = value;
    }

    public short getAscender() {
        return this.ascender;
    }

    void setAscender(short value) {
        this.ascender = value;
    }

    public short getDescender() {
        return this.descender;
    }

    void setDescender(short value) {
        this.descender = value;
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
    void readContent(BinaryReader reader) {
        reader.seek(getOffset() & 4294967295L);
        this.version = reader.readFixed();
        this.ascender = reader.readShort();
        this.descender = reader.readShort();
        this.lineGap = reader.readShort();
        this.advanceWidthMax = reader.readUInt16Value();
        this.minLeftSideBearing = reader.readShort();
        this.minRightSideBearing = reader.readShort();
        this.xMaxExtent = reader.readShort();
        this.caretSlopeRise = reader.readInt16();
        this.caretSlopeRun = reader.readInt16();
        this.caretOffset = reader.readInt16();
        // four reserved values
        reader.readInt16();
        reader.readInt16();
        reader.readInt16();
        reader.readInt16();
        // After the reserved words the reader sits on metricDataFormat, followed by
        // numberOfHMetrics as the last field of the table.
        this.metricDataFormat = reader.readInt16();
        this.numberOfHMetrics = reader.readUInt16();
        super.readContent(reader);
    }

    @Override
    void readPaddedData(byte[][] paddedData, long[] offset, long[] length) {
        if (isStandalone()) {
            MemoryStream2 ms = new MemoryStream2();
            try {
                BigEndianWriter writer = new BigEndianWriter(ms, true);
                try {
                    // The extremes are recomputed before writing, so advanceWidthMax, both minimum
                    // bearings and xMaxExtent come from the current hmtx data rather than from the
                    // values read earlier.
                    recalculateMetrics();
                    writer.writeFixed(this.version);
                    writer.writeShortCopy(this.ascender);
                    writer.writeShortCopy(this.descender);
                    writer.writeShortCopy(this.lineGap);
                    writer.writeIntCopy(this.advanceWidthMax);
                    writer.writeShortCopy(this.minLeftSideBearing);
                    writer.writeShortCopy(this.minRightSideBearing);
                    writer.writeShortCopy(this.xMaxExtent);
                    writer.writeShort(this.caretSlopeRise);
                    writer.writeShort(this.caretSlopeRun);
                    writer.writeShort(this.caretOffset);
                    // Four zero words fill the reserved slots that readContent skips, which keeps
                    // the written layout the same as the parsed one.
                    writer.writeShort((short) 0);
                    writer.writeShort((short) 0);
                    writer.writeShort((short) 0);
                    writer.writeShort((short) 0);
                    writer.writeShort(this.metricDataFormat);
                    writer.writeUShort(this.numberOfHMetrics);
                    completeRead(writer, ms, paddedData, offset, length);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        } else {
            super.readPaddedData(paddedData, offset, length);
        }
    }

    @Override
    void linkTo(FontTableEntry sibling) {
        // A null sibling leaves this table unchanged; a sibling of another table type is rejected
        // with FontException2.
        if (sibling == null) {
            return;
        }
        HheaTable siblingHhea = TypeHelper.asType(sibling, HheaTable.class);
        if (siblingHhea == null) {
            throw new FontException2("Incorrect table  passed to copy in 'hhea' table");
        }
        // Every field is copied, including the derived extremes, although readPaddedData
        // recomputes those before it writes a standalone table.
        this.version = siblingHhea.version;
        this.numberOfHMetrics = siblingHhea.getChecksum();
        this.advanceWidthMax = siblingHhea.advanceWidthMax;
        this.minLeftSideBearing = siblingHhea.minLeftSideBearing;
        this.ascender = siblingHhea.ascender;
        this.descender = siblingHhea.descender;
        this.lineGap = siblingHhea.lineGap;
        this.metricDataFormat = siblingHhea.metricDataFormat;
        this.minRightSideBearing = siblingHhea.minRightSideBearing;
        this.xMaxExtent = siblingHhea.xMaxExtent;
        this.caretSlopeRise = siblingHhea.caretSlopeRise;
        this.caretSlopeRun = siblingHhea.getCaretSlopeRun();
        this.caretOffset = siblingHhea.caretOffset;
    }

    // Recomputes the advance and bearing extremes from the font's horizontal metrics.
    private void recalculateMetrics() {
        // The maxima start at 0 and the minimum bearings at Short.MAX_VALUE as a sentinel, so any
        // smaller bearing seen later replaces it.
        this.advanceWidthMax = 0;
        this.xMaxExtent = (short) 0;
        this.minLeftSideBearing = Short.MAX_VALUE;
        this.minRightSideBearing = Short.MAX_VALUE;
        try {
            if (getFont().getHmtx() != null) {
                // With a single long metric, its advance is the maximum and the first entry of the
                // trailing bearing array sets the minimum left bearing; the right bearing is the
                // advance minus that, so advance 1000 with bearing 50 gives 50 and 950. Glyph
                // bounds are not consulted in this branch.
                if (getFont().getHmtx().getChecksum().getCount() == 1) {
                    this.advanceWidthMax = getFont().getHmtx().getChecksum().get(0).getAdvanceWidth();
                    if (getFont().getHmtx().getLeftSideBearings().length > 0) {
                        if (getFont().getHmtx().getLeftSideBearings()[0] < this.minLeftSideBearing) {
                            this.minLeftSideBearing = getFont().getHmtx().getLeftSideBearings()[0];
                        }
                        this.minRightSideBearing = (short) ((this.advanceWidthMax & 65535) - this.minLeftSideBearing);
                    }
                } else {
                    // Otherwise every glyph counted by maxp is visited: glyphs with a full metric
                    // update all four values, and later glyphs update only the left bearing, taken
                    // from the trailing array.
                    for (int i = 0; i < (getFont().getMaxp().getNumGlyphs() & 65535); i++) {
                        ShapeState nativeGlyph = getSource().getGlyphs().getGlyph(i);
                        if (i <= getFont().getHmtx().getChecksum().getCount() - 1) {
                            int aw = getFont().getHmtx().getChecksum().get(i).getAdvanceWidth();
                            short lsb = getFont().getHmtx().getChecksum().get(i).getLeftSideBearing();
                            if ((aw & 65535) > (this.advanceWidthMax & 65535)) {
                                this.advanceWidthMax = aw;
                            }
                            if (lsb < this.minLeftSideBearing) {
                                this.minLeftSideBearing = lsb;
                            }
                            // The right bearing is the advance minus the left bearing minus the
                            // glyph width from its bounds. Advance 600, bearing 40 and bounds 40
                            // to 540 give 600 - 40 - 500 = 60, and the extent lsb + width is 540.
                            double RSB = (aw & 65535) - lsb - (nativeGlyph.getBounds().getXMax() - nativeGlyph.getBounds().getXMin());
                            if (RSB < this.minRightSideBearing) {
                                this.minRightSideBearing = (short) (int) RSB;
                            }
                            double n = lsb + (nativeGlyph.getBounds().getXMax() - nativeGlyph.getBounds().getXMin());
                            if (n > this.xMaxExtent) {
                                this.xMaxExtent = (short) (int) n;
                            }
                        } else {
                            // For glyph i past the long metrics, its bearing sits at i minus the
                            // metric count in the trailing array; the range check skips indices
                            // that the array does not cover.
                            int mid = i - getFont().getHmtx().getChecksum().getCount();
                            if (mid >= 0 && mid < getFont().getHmtx().getLeftSideBearings().length && getFont().getHmtx().getLeftSideBearings()[mid] < this.minLeftSideBearing) {
                                this.minLeftSideBearing = getFont().getHmtx().getLeftSideBearings()[mid];
                            }
                        }
                    }
                }
            }
        } finally {
            // The finally block runs even when reading glyphs throws and turns an untouched
            // sentinel into 0, so without hmtx all four values end at 0.
            if (this.minLeftSideBearing == Short.MAX_VALUE) {
                this.minLeftSideBearing = 0;
            }
            if (this.minRightSideBearing == Short.MAX_VALUE) {
                this.minRightSideBearing = 0;
            }
        }
    }
}
