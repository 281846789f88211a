/*
 * Parses a 'hhea' table of exactly 36 bytes into fields and rejects any version other than 65536.
 * The setters for ascender, descender, line gap and the caret values first pass the new value to
 * writeShortAt or writeIntAt with the field's byte offset, then update the cached field.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class HheaTable extends RecordWriter {
    public int version;
    public short advanceWidthMax;
    public short minLeftSideBearing;
    public short minRightSideBearing;
    public short xMaxExtent;
    public short metricDataFormat;
    public int numberOfHMetrics;
    private short ascender;

    public final short getAscender() {
        return this.ascender;
    }

    public final void setAscender(short value) {
        // Offset 4 follows the 4-byte version, where the constructor reads ascender; the other
        // setters use 6, 10, 12, 14 and 16 in the same read order.
        this.writeShortAt(TypeUtil.castToInt((byte) 4, 6), value);
        this.ascender = value;
    }

    private short descender;

    public final short getDescender() {
        return this.descender;
    }

    public final void setDescender(short value) {
        this.writeShortAt(TypeUtil.castToInt((byte) 6, 6), value);
        this.descender = value;
    }

    private int lineGap;

    public final void setLineGap(int value) {
        this.writeIntAt(TypeUtil.castToInt((byte) 10, 6), value);
        this.lineGap = value;
    }

    private short caretSlopeRise;

    public final void setCaretSlopeRise(short value) {
        this.writeShortAt(TypeUtil.castToInt((byte) 12, 6), value);
        this.caretSlopeRise = value;
    }

    private short caretSlopeRun;

    public final void setCaretSlopeRun(short value) {
        this.writeShortAt(TypeUtil.castToInt((byte) 14, 6), value);
        this.caretSlopeRun = value;
    }

    private short caretOffset;

    public final void setCaretOffset(short value) {
        this.writeShortAt(TypeUtil.castToInt((byte) 16, 6), value);
        this.caretOffset = value;
    }

    public HheaTable(byte[] data) {
        super("hhea", data);
        BinaryReader reader = new BinaryReader(data);
        this.version = reader.readInt32();
        if (this.version != 65536) {
            throw new ImageFormatException(StringUtil.format(
                    "Version of 'hhea' table is incorrect: {0}, expected {1} for v1.0",
                    this.version, 65536
            ));
        }
        this.ascender = reader.readInt16();
        this.descender = reader.readInt16();
        this.advanceWidthMax = reader.readInt16();
        this.lineGap = reader.readUInt16();
        this.caretSlopeRise = reader.readInt16();
        this.caretSlopeRun = reader.readInt16();
        this.caretOffset = reader.readInt16();
        this.minLeftSideBearing = reader.readInt16();
        this.minRightSideBearing = reader.readInt16();
        this.xMaxExtent = reader.readInt16();

        // Four reserved 16-bit fields are read and discarded so that metricDataFormat is read from
        // its place.
        for (int i = 0; i < 4; ++i) {
            reader.readInt16();
        }

        this.metricDataFormat = reader.readInt16();
        this.numberOfHMetrics = reader.readUInt16();
        // The fields read add up to 36 bytes, so a longer or shorter table is rejected.
        if (data.length != reader.getPosition()) {
            throw new ImageFormatException("Incorrect length of 'hhea' table");
        }
    }
}
