/*
 * Reads and writes the OpenType vhea vertical header table: a 4-byte version, ten signed 16-bit
 * metrics, four reserved words, the metric data format and the unsigned count of vertical metrics,
 * 36 bytes in all. read parses these at the table offset in that fixed order; readDecoded, when
 * the table holds raw data, writes them back in the same order with zeros for the reserved words
 * and otherwise defers to FontTable. copyFrom takes every field from another vhea table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

public class VerticalHeaderTable extends FontTable {
    private FixedVersion version;
    private short ascender;
    private short descender;
    private short lineGap;
    private short advanceHeightMax;
    private short minTopSideBearing;
    private short minBottomSideBearing;
    private short yMaxExtent;
    private short caretSlopeRise;
    private short caretSlopeRun;
    private short caretOffset;
    private short metricDataFormat;
    /**
     * Held as int because it is read unsigned, giving 0 to 65535.
     */
    private int numberOfVMetrics;

    /**
     * TAG and TAG_NAME hold the same value; getTag returns TAG.
     */
    static final String TAG = "vhea";
    static final String TAG_NAME = "vhea";

    /**
     * Returns the FixedVersion filled from the table's first four bytes.
     */
    public FixedVersion getChecksum() {
        return version;
    }

    public short getAscender() {
        return ascender;
    }

    public short getDescender() {
        return descender;
    }

    public short getLineGap() {
        return lineGap;
    }

    public short getAdvanceHeightMax() {
        return advanceHeightMax;
    }

    public short getMinTopSideBearing() {
        return minTopSideBearing;
    }

    public short getMinBottomSideBearing() {
        return minBottomSideBearing;
    }

    public short getYMaxExtent() {
        return yMaxExtent;
    }

    public short getCaretSlopeRise() {
        return caretSlopeRise;
    }

    public short getCaretSlopeRun() {
        return caretSlopeRun;
    }

    public short getCaretOffset() {
        return caretOffset;
    }

    public short getMetricDataFormat() {
        return metricDataFormat;
    }

    public int getNumberOfVMetrics() {
        return numberOfVMetrics;
    }

    /**
     * Both constructors create an empty FixedVersion, so version is non-null before read or
     * copyFrom.
     */
    VerticalHeaderTable(TrueTypeFont3 font, TrueTypeFont ttf) {
        super(font, ttf);
        version = new FixedVersion();
    }

    VerticalHeaderTable(TrueTypeFontFile owner, long offset, long length, long checksum) {
        super(owner, offset, length, checksum);
        version = new FixedVersion();
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    void read(FontDataReader reader) {
        // Seeks to the absolute table offset; fields are read one after another, so the order
        // below must follow the table layout.
        reader.seek(getOffset());

        version.setBytes(reader.readBytes(4));
        ascender = reader.readInt16();
        descender = reader.readInt16();
        lineGap = reader.readInt16();
        advanceHeightMax = reader.readInt16();
        minTopSideBearing = reader.readInt16();
        minBottomSideBearing = reader.readInt16();
        yMaxExtent = reader.readInt16();
        caretSlopeRise = reader.readInt16();
        caretSlopeRun = reader.readInt16();
        caretOffset = reader.readInt16();
        // The four reserved words are skipped and not stored; readDecoded writes zeros in their
        // place.
        reader.readInt16(); // reserved
        reader.readInt16(); // reserved
        reader.readInt16(); // reserved
        reader.readInt16(); // reserved
        metricDataFormat = reader.readInt16();
        numberOfVMetrics = reader.readUInt16();

        // The base class read runs only after every field has been parsed.
        super.read(reader);
    }

    @Override
    void readDecoded(byte[][] virtualStack, long[] offsets, long[] lengths) {
        // Raw-data tables are rebuilt from the parsed fields in the order read used; all other
        // cases go to the FontTable implementation.
        if (isRawData()) {
            MemoryStream2 stream = new MemoryStream2();
            try {
                FontDataWriter writer = new FontDataWriter(stream, true);
                try {
                    writer.writeBytes(version.getBytes());
                    writer.writeInt16(ascender);
                    writer.writeInt16(descender);
                    writer.writeInt16(lineGap);
                    writer.writeInt16(advanceHeightMax);
                    writer.writeInt16(minTopSideBearing);
                    writer.writeInt16(minBottomSideBearing);
                    writer.writeInt16(yMaxExtent);
                    writer.writeInt16(caretSlopeRise);
                    writer.writeInt16(caretSlopeRun);
                    writer.writeInt16(caretOffset);
                    writer.writeInt16((short)0);
                    writer.writeInt16((short)0);
                    writer.writeInt16((short)0);
                    writer.writeInt16((short)0);
                    writer.writeInt16(metricDataFormat);
                    writer.writeUInt16(numberOfVMetrics);

                    // The serialized bytes go to finishStream with the output arrays before the
                    // writer is disposed.
                    finishStream(writer, stream, virtualStack, offsets, lengths);
                }
                finally {
                    // The nested finally blocks dispose the writer first, then the stream, even
                    // when writing throws.
                    if (writer != null)
                        writer.dispose();
                }

            }
            finally {
                if (stream != null)
                    stream.dispose();
            }

        } else {
            super.readDecoded(virtualStack, offsets, lengths);
        }
    }

    @Override
    void copyFrom(FontTable copyFrom) {
        // A null source is ignored and leaves every field unchanged.
        if (copyFrom == null) {
            return;
        }

        VerticalHeaderTable from = TypeHelper.cast(copyFrom, VerticalHeaderTable.class);

        // A table of any other type cannot be copied from and throws.
        if (from == null) {
            throw new FontException2("Incorrect table  passed to copy in 'vhea' table");
        }

        // The version object is shared with the source table, not copied, so later changes to it
        // affect both tables.
        version = from.version;
        ascender = from.ascender;
        descender = from.descender;
        lineGap = from.lineGap;
        advanceHeightMax = from.advanceHeightMax;
        minTopSideBearing = from.minTopSideBearing;
        minBottomSideBearing = from.minBottomSideBearing;
        yMaxExtent = from.yMaxExtent;
        caretSlopeRise = from.caretSlopeRise;
        caretSlopeRun = from.caretSlopeRun;
        caretOffset = from.caretOffset;
        metricDataFormat = from.metricDataFormat;
        numberOfVMetrics = from.numberOfVMetrics;
    }
}
