/*
 * Parses an 'hhea' table, checks its version and exact length, and caches each field. The
 * constructor reads a four-byte version followed by a fixed sequence of two-byte fields, with four
 * reserved shorts skipped, so valid data is exactly 36 bytes. Each private field has a setter that
 * first writes the value into the table data at the offset it was read from, then updates the
 * cached copy.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class HorizontalHeaderTable extends FontTable {
    private static final byte VERSION_OFFSET = 0;
    private static final byte ASCENDER_OFFSET = 4;
    private static final byte DESCENDER_OFFSET = 6;
    private static final byte LINE_GAP_OFFSET = 8;
    private static final byte ADVANCE_WIDTH_MAX_OFFSET = 10;
    private static final byte MIN_LEFT_SIDE_BEARING_OFFSET = 12;
    private static final byte MIN_RIGHT_SIDE_BEARING_OFFSET = 14;
    private static final byte X_MAX_EXTENT_OFFSET = 16;
    private static final byte CARET_SLOPE_RISE_OFFSET = 18;
    private static final byte CARET_SLOPE_RUN_OFFSET = 20;
    private static final byte CARET_OFFSET_OFFSET = 22;
    private static final byte METRIC_DATA_FORMAT_OFFSET = 32;
    private static final byte NUMBER_OF_H_METRICS_OFFSET = 34;

    public int version;
    public short lineGap;
    public short caretSlopeRise;
    public short caretSlopeRun;
    public short caretOffset;
    public short metricDataFormat;
    public int numberOfHMetrics;

    private short ascender;
    private short descender;
    private int advanceWidthMax;
    private short minLeftSideBearing;
    private short minRightSideBearing;
    private short xMaxExtent;

    public short getAscender() {
        return ascender;
    }

    public void setAscender(final short value) {
        writeShort(ASCENDER_OFFSET, value);
        ascender = value;
    }

    public short getDescender() {
        return descender;
    }

    public void setDescender(final short value) {
        writeShort(DESCENDER_OFFSET, value);
        descender = value;
    }

    public int getAdvanceWidthMax() {
        return advanceWidthMax;
    }

    /**
     * advanceWidthMax is read as unsigned 16-bit, so it holds 0..65535; the setter writes it with
     * writeInt at offset 10.
     */
    public void setAdvanceWidthMax(final int value) {
        writeInt(ADVANCE_WIDTH_MAX_OFFSET, value);
        advanceWidthMax = value;
    }

    public short getMinLeftSideBearing() {
        return minLeftSideBearing;
    }

    public void setMinLeftSideBearing(final short value) {
        writeShort(MIN_LEFT_SIDE_BEARING_OFFSET, value);
        minLeftSideBearing = value;
    }

    public short getMinRightSideBearing() {
        return minRightSideBearing;
    }

    public void setMinRightSideBearing(final short value) {
        writeShort(MIN_RIGHT_SIDE_BEARING_OFFSET, value);
        minRightSideBearing = value;
    }

    public short getXMaxExtent() {
        return xMaxExtent;
    }

    public void setXMaxExtent(final short value) {
        writeShort(X_MAX_EXTENT_OFFSET, value);
        xMaxExtent = value;
    }

    public HorizontalHeaderTable(final byte[] data) {
        super("hhea", data);

        ByteReader reader = new ByteReader(data);
        {
            version = reader.readInt();
            // Only version 1.0, stored as 0x10000, is accepted.
            if (version != 0x10000) {
                throw new InvalidOperationException2(
                        StringHelper.format("Version of 'hhea' table is incorrect: {0}, expected {1} for v1.0",
                                version, 0x10000));
            }
            ascender = reader.readShort();
            descender = reader.readShort();
            lineGap = reader.readShort();
            advanceWidthMax = reader.readUShort();
            minLeftSideBearing = reader.readShort();
            minRightSideBearing = reader.readShort();
            xMaxExtent = reader.readShort();
            caretSlopeRise = reader.readShort();
            caretSlopeRun = reader.readShort();
            caretOffset = reader.readShort();
            // Bytes 24 to 31 are reserved; they are read and discarded only to move the reader to
            // metricDataFormat at offset 32.
            for (int reserved = 0; reserved < 4; reserved++) {
                reader.readShort();
            }
            metricDataFormat = reader.readShort();
            // Read as unsigned, so the count ranges from 0 to 65535. HorizontalMetricsTable
            // rejects a count of zero if this value is passed to it.
            numberOfHMetrics = reader.readUShort();

            // The length is checked after all reads, so any bytes after offset 36 cause this
            // exception.
            if (data.length != reader.getPosition()) {
                throw new InvalidOperationException2("Incorrect length of 'hhea' table");
            }
        }
    }

}
