package com.belvovio.viewer.internal.font.table2;

import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteOrderReader;

/**
 * Font table record read field by field from a {@link ByteOrderReader}.
 *
 * <p>Some fields are only present for higher values of {@link #version}.</p>
 */
public class FontTableHeader {

    /** Table version; decides which of the later fields are read. */
    public int version;

    public short flags;

    public int checksum;

    public int tableOffset;

    public int tableLength;

    public short unitsPerEm;

    public short xMin;

    public short yMin;

    public short xMax;

    public short yMax;

    public short macStyle;

    public short lowestRecPpem;

    public short fontDirectionHint;

    public short indexToLocFormat;

    public short glyphDataFormat;

    public short reserved;

    /** 10 bytes. */
    public byte[] extraBytes;

    public long created;

    public long modifiedStart;

    public long modifiedEnd;

    public long extraTimestamp;

    /** 4 bytes. */
    public byte[] padding;

    public int componentFlags;

    public int argumentsOffset;

    public int glyphIndex;

    public short metric1;

    public short metric2;

    public short metric3;

    public int extraInt1;

    public int extraInt2;

    public long extraLong1;

    public long extraLong2;

    public short extraShort1;

    public short extraShort2;

    public int extraInt3;

    public int extraInt4;

    public int extraInt5;

    /**
     * Maps bits 0, 1, 4 and 5 of {@link #componentFlags} to the bits
     * 2, 4, 8 and 1 of the result.
     *
     * @return the converted flags
     */
    public int getComponentFlags() {
        int result = 0;

        if ((componentFlags & 0xFFFF & 1) != 0)
            result |= 2;

        if ((componentFlags & 0xFFFF & 2) != 0)
            result |= 4;

        if ((componentFlags & 0xFFFF & 16) != 0)
            result |= 8;

        if ((componentFlags & 0xFFFF & 32) != 0)
            result |= 1;

        return result;
    }

    /**
     * Reads the record from the given reader.
     *
     * <p>{@code modifiedStart}, {@code modifiedEnd} and {@code extraTimestamp}
     * are only read for version 1 or higher. {@code extraLong1} and
     * {@code extraLong2} end the record below version 1; the fields from
     * {@code extraShort1} on are only read for version 2 or higher.</p>
     *
     * @param reader the byte-order reader positioned at the start of the record
     */
    public FontTableHeader(ByteOrderReader reader) {
        version = reader.readUInt();
        flags = reader.readShort();
        checksum = reader.readUInt();
        tableOffset = reader.readUInt();
        tableLength = reader.readUInt();
        unitsPerEm = reader.readShort();
        xMin = reader.readShort();
        yMin = reader.readShort();
        xMax = reader.readShort();
        yMax = reader.readShort();
        macStyle = reader.readShort();
        lowestRecPpem = reader.readShort();
        fontDirectionHint = reader.readShort();
        indexToLocFormat = reader.readShort();
        glyphDataFormat = reader.readShort();
        reserved = reader.readShort();
        extraBytes = reader.readBytes(10);
        created = reader.readLong();

        if ((version & 0xFFFF) > 0) {
            modifiedStart = reader.readLong();
            modifiedEnd = reader.readLong();
            extraTimestamp = reader.readLong();
        }

        padding = reader.readBytes(4);
        componentFlags = reader.readUInt();
        argumentsOffset = reader.readUInt();
        glyphIndex = reader.readUInt();
        metric1 = reader.readShort();
        metric2 = reader.readShort();
        metric3 = reader.readShort();
        extraInt1 = reader.readUInt();
        extraInt2 = reader.readUInt();

        if ((version & 0xFFFF) <= 0)
            return;

        extraLong1 = reader.readLong();
        extraLong2 = reader.readLong();

        if ((version & 0xFFFF) <= 1)
            return;

        extraShort1 = reader.readShort();
        extraShort2 = reader.readShort();
        extraInt3 = reader.readUInt();
        extraInt4 = reader.readUInt();
        extraInt5 = reader.readUInt();
    }
}
