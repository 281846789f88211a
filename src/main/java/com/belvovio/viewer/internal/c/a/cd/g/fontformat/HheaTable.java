/*
 * Parses a v1.0 'hhea' table: after the version check it reads the metrics in order, discards four
 * reserved 16-bit values, and requires the data to be exactly the 36 bytes read. Each setter
 * writes the new value into the table bytes at the field's offset and then updates the cached
 * field.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class HheaTable extends FontTable {
    /**
     * Table version, 65536 (0x00010000) for v1.0.
     */
    public int version;

    private short ascender;

    private short descender;

    public short lineGap;

    private int advanceWidthMax;

    private short minLeftSideBearing;

    private short minRightSideBearing;

    private short xMaxExtent;

    public short caretSlopeRise;

    public short caretSlopeRun;

    public short caretOffset;

    public short metricDataFormat;

    public int numberOfHMetrics;

    /**
     * @return the ascender
     */
    public final short getAscender() {
        return ascender;
    }

    public final void setAscender(short value) {
        // Offset 4 follows the 4-byte version; each later field moves the offset on by 2.
        writeShort(4, value);
        this.ascender = value;
    }

    /**
     * @return the descender
     */
    public final short getDescender() {
        return descender;
    }

    public final void setDescender(short value) {
        writeShort(6, value);
        this.descender = value;
    }

    public final void setAdvanceWidthMax(int value) {
        // advanceWidthMax is read as unsigned 16-bit, so it is held in an int rather than a short.
        writeInt(10, value);
        this.advanceWidthMax = value;
    }

    public final void setMinLeftSideBearing(short value) {
        writeShort(12, value);
        this.minLeftSideBearing = value;
    }

    public final void setMinRightSideBearing(short value) {
        writeShort(14, value);
        this.minRightSideBearing = value;
    }

    public final void setXMaxExtent(short value) {
        writeShort(16, value);
        this.xMaxExtent = value;
    }

    public HheaTable(byte[] data) {
        super("hhea", data);
        BigEndianReader reader = new BigEndianReader(data);
        this.version = reader.readInt32();
        if (this.version != 65536)
            throw new InvalidOperationException2(Strings.format("Version of 'hhea' table is incorrect: {0}, expected {1} for v1.0",
                    new Object[]{this.version, 65536}));
        else {
            this.ascender = reader.readInt16();
            this.descender = reader.readInt16();
            this.lineGap = reader.readInt16();
            this.advanceWidthMax = reader.readUInt16();
            this.minLeftSideBearing = reader.readInt16();
            this.minRightSideBearing = reader.readInt16();
            this.xMaxExtent = reader.readInt16();
            this.caretSlopeRise = reader.readInt16();
            this.caretSlopeRun = reader.readInt16();
            this.caretOffset = reader.readInt16();
            // Skips the four reserved int16 values at offsets 24 to 31, so metricDataFormat is
            // read from offset 32.
            for (int i = 0; i < 4; i++) {
                reader.readInt16();
            }

            this.metricDataFormat = reader.readInt16();
            // numberOfHMetrics is unsigned, so values up to 65535 fit in the int.
            this.numberOfHMetrics = reader.readUInt16();
            // Trailing bytes beyond the 36 read are rejected rather than ignored.
            if (data.length != reader.getPosition())
                throw new InvalidOperationException2("Incorrect length of 'hhea' table");
        }
    }
}
