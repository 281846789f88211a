package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/**
 * The vertical header ('vhea') table: font-wide vertical metrics and the number of advance heights
 * in vmtx.
 */
public class VheaTable extends FontTableEntry {
    /**
     * Fixed
     * Version number of vertical header table.
     */
    private VersionNumber version = new VersionNumber();

    /**
     * FWord
     * Ascent in vertical orientation
     */
    private short ascent;

    /**
     * FWord
     * Descent in vertical orientation
     */
    private short descent;

    /**
     * FWord
     * linegap in vertical orientation
     */
    private short lineGap;

    /**
     * The maximum advance height measurement in FUnits found in the font.
     */
    private short advanceHeightMax;

    /**
     * FWord
     * The minimum top sidebearing measurement found in the font, in FUnits.
     */
    private short minTopSideBearing;

    /**
     * FWord
     * The minimum bottom sidebearing measurement found in the font, in FUnits.
     */
    private short minBottomSideBearing;

    /**
     * FWord
     * The maximum y extent.
     */
    private short yMaxExtent;

    /**
     * short
     * The value of the caretSlopeRise field divided by the value of the caretSlopeRun field
     * determines the slope of the caret.
     */
    private short caretSlopeRise;

    /**
     * short
     * see caretSlopeRise description
     */
    private short caretSlopeRun;

    /**
     * short
     * The amount by which the highlight on a slanted glyphs needs to be shifted away from the glyph.
     */
    private short caretOffset;

    /**
     * short
     * Metric data format.
     */
    private short metricDataFormat;

    /**
     * UShort
     * Number of advance heights in the vertical metrics (vmtx) table.
     */
    private int numberOfVMetrics;

    /**
     * Tag value of vhea table
     */
    static final String TAG = "vhea";
    /**
     * Tag value of vhea table
     */
    static final String TABLE_TAG = TAG;

    VheaTable(OpenTypeFont font, FontDictionary info) {
        super(font, info);
    }

    VheaTable(FontTableSource source, long offset, long size, long checksum) {
        super(source, offset, size, checksum);
    }

    /**
     * Gets the tag value of vhea table.
     * Tag value of vhea table.
     */
    public static String getTableTag() {
        return TABLE_TAG;
    }

    /**
     * Gets the version.
     * The version.
     */
    public VersionNumber getVersion() {
        return version;
    }

    /**
     * Gets the ascent.
     * The ascent.
     */
    public short getAscent() {
        return ascent;
    }

    /**
     * Gets the descent.
     * The descent.
     */
    public short getDescent() {
        return descent;
    }

    /**
     * Gets the line gap.
     * The line gap.
     */
    public short getLineGap() {
        return lineGap;
    }

    /**
     * Gets the advance height max.
     * The advance height max.
     */
    public short getAdvanceHeightMax() {
        return advanceHeightMax;
    }

    /**
     * Gets the minimum top side bearing.
     * The minimum top side bearing.
     */
    public short getMinTopSideBearing() {
        return minTopSideBearing;
    }

    /**
     * Gets the minimum bottom side bearing.
     * The minimum bottom side bearing.
     */
    public short getMinBottomSideBearing() {
        return minBottomSideBearing;
    }

    /**
     * Gets the maximum y extent.
     * The maximum y extent.
     */
    public short getYMaxExtent() {
        return yMaxExtent;
    }

    /**
     * Gets the caret slope rise.
     * The value of the caretSlopeRise field divided by the value of the caretSlopeRun field
     * See getCaretSlopeRun method description
     * The caret slope rise.
     */
    public short getCaretSlopeRise() {
        return caretSlopeRise;
    }

    /**
     * Gets the caret slope run.
     * The value of the caretSlopeRise field divided by the value of the caretSlopeRun field
     * determines the slope of the caret.
     * The caret slope run.
     */
    public short getCaretSlopeRun() {
        return caretSlopeRun;
    }

    /**
     * Gets the caret offset.
     * The amount by which the highlight on a slanted glyphs needs to be shifted away from the glyph.
     * The caret offset.
     */
    public short getCaretOffset() {
        return caretOffset;
    }

    /**
     * Gets the metric data format.
     * The metric data format.
     */
    public short getMetricDataFormat() {
        return metricDataFormat;
    }

    /**
     * Gets the number of vertical metrics.
     * UShort
     * Number of advance heights in the vertical metrics (vmtx) table.
     * The number of v metrics.
     */
    public int getNumberOfVMetrics() {
        return numberOfVMetrics;
    }

    /**
     * Reads a fixed 36-byte layout in order: a 4-byte version, ten signed 16-bit fields, four
     * reserved words, the metric format and the unsigned vertical-metric count. Reordering any
     * read shifts every later field.
     */
    @Override
    void readContent(BinaryReader reader) {
        reader.seek(getOffset());
        version.parseBytes(reader.readBytes(4));
        ascent = reader.readInt16();
        descent = reader.readInt16();
        lineGap = reader.readInt16();
        advanceHeightMax = reader.readInt16();
        minTopSideBearing = reader.readInt16();
        minBottomSideBearing = reader.readInt16();
        yMaxExtent = reader.readInt16();
        caretSlopeRise = reader.readInt16();
        caretSlopeRun = reader.readInt16();
        caretOffset = reader.readInt16();
        // four reserved values are skipped
        reader.readInt16();
        reader.readInt16();
        reader.readInt16();
        reader.readInt16();
        metricDataFormat = reader.readInt16();
        // Read unsigned, so counts up to 65535 stay positive in the int.
        numberOfVMetrics = reader.readUInt16();
        // The base content is read only after the header fields are set.
        super.readContent(reader);
    }

    /**
     * A standalone table is re-serialized from its fields in the same 36-byte order that
     * readContent uses. Other tables defer to the base implementation.
     */
    @Override
    void readPaddedData(byte[][] buff, long[] offsets, long[] lengths) {
        if (isStandalone()) {
            MemoryStream2 ms = new MemoryStream2();
            try {
                BigEndianWriter writer = new BigEndianWriter(ms, true);
                try {
                    writer.writeBytes(version.getBytes());
                    writer.writeShort(ascent);
                    writer.writeShort(descent);
                    writer.writeShort(lineGap);
                    writer.writeShort(advanceHeightMax);
                    writer.writeShort(minTopSideBearing);
                    writer.writeShort(minBottomSideBearing);
                    writer.writeShort(yMaxExtent);
                    writer.writeShort(caretSlopeRise);
                    writer.writeShort(caretSlopeRun);
                    writer.writeShort(caretOffset);
                    // The reserved words are always written as zero, whatever was read.
                    writer.writeShort((short)0);
                    writer.writeShort((short)0);
                    writer.writeShort((short)0);
                    writer.writeShort((short)0);
                    writer.writeShort(metricDataFormat);
                    writer.writeUShort(numberOfVMetrics);
                    completeRead(writer, ms, buff, offsets, lengths);
                } finally {
                    // The writer and the stream are disposed, writer first, even if completeRead
                    // throws.
                    writer.dispose();
                }
            } finally {
                ms.dispose();
            }
        } else {
            super.readPaddedData(buff, offsets, lengths);
        }
    }

    /// <summary>
    /// Copies the header values of the provided simpleTable into this table
    /// </summary>
    @Override
    void linkTo(FontTableEntry simpleTable) {
        // A null source leaves this table unchanged. A table of any other type throws.
        if (simpleTable == null)
            return;

        VheaTable vhea = TypeHelper.tryCast(simpleTable, VheaTable.class);
        if (vhea == null)
            throw new FontException2("Incorrect table "
                    + " passed to copy in '" + TABLE_TAG + "' table");

        // The version object is shared with the source, not duplicated, so a later change to it
        // shows in both tables.
        version = vhea.version;
        ascent = vhea.ascent;
        descent = vhea.descent;
		lineGap = vhea.lineGap;
        advanceHeightMax = vhea.advanceHeightMax;
        minTopSideBearing = vhea.minTopSideBearing;
        minBottomSideBearing = vhea.minBottomSideBearing;
        yMaxExtent = vhea.yMaxExtent;
        caretSlopeRise = vhea.caretSlopeRise;
        caretSlopeRun = vhea.caretSlopeRun;
        caretOffset = vhea.caretOffset;
        metricDataFormat = vhea.metricDataFormat;
        numberOfVMetrics = vhea.numberOfVMetrics;
    }

}
