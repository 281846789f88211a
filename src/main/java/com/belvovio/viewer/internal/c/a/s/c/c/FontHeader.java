/*
 * Fills public fields from a StreamReader2 in a single pass inside the constructor. The fields are
 * read in exactly the order the reads appear, so moving one read shifts every field after it. The
 * version value read first decides whether two extra groups at the end are present. getStyleFlags
 * translates the raw styleFlags bits into a different bit layout.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.units.StreamReader2;

public class FontHeader {
    public int version;
    public short minorVersion;
    public int fontRevision;
    public int checksumAdjustment;
    public int magicNumber;
    public short flags;
    public short unitsPerEm;
    public long created;
    public long modified;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public int styleFlags;
    public short macStyle;
    public short lowestRecPpem;
    public short fontDirectionHint;
    public short indexToLocFormat;
    public short glyphDataFormat;
    public byte[] reservedBytes;
    public int offsetBase;
    public int dataLength;
    public short typoAscender;
    public short typoDescender;
    public short typoLineGap;
    public int winAscent;
    public int winDescent;
    public long codePageRangeA;
    public long codePageRangeB;
    public short subscriptXSize;
    public short subscriptYSize;
    public int superscriptOffset;
    public int strikeoutSize;
    public int strikeoutPosition;
    public long unicodeRangeA;
    public long unicodeRangeB;
    public byte[] vendorTag;

    /**
     * Maps source bits to result bits: 0x0001 to 2, 0x0002 to 4, 0x0010 to 8 and 0x0020 to 1, and
     * drops all other bits. For styleFlags 0x0021 the result is 2|1 = 3.
     */
    public final int getStyleFlags() {
        int flags = 0;
        flags |= (styleFlags & 0xFFFF & 0x0001) != 0 ? 2 : 0;
        flags |= (styleFlags & 0xFFFF & 0x0002) != 0 ? 0x04 : 0;
        flags |= (styleFlags & 0xFFFF & 0x0010) != 0 ? 0x08 : 0;
        flags |= (styleFlags & 0xFFFF & 0x0020) != 0 ? 0x01 : 0;
        return flags;
    }

    public FontHeader(StreamReader2 reader) {
        version = reader.readUInt16();
        minorVersion = reader.readInt16();
        fontRevision = reader.readUInt16();
        checksumAdjustment = reader.readUInt16();
        magicNumber = reader.readUInt16();
        flags = reader.readInt16();
        unitsPerEm = reader.readInt16();
        xMin = reader.readInt16();
        yMin = reader.readInt16();
        xMax = reader.readInt16();
        yMax = reader.readInt16();
        macStyle = reader.readInt16();
        lowestRecPpem = reader.readInt16();
        fontDirectionHint = reader.readInt16();
        indexToLocFormat = reader.readInt16();
        glyphDataFormat = reader.readInt16();
        reservedBytes = reader.readBytes(10);
        created = reader.readUInt32();
        modified = reader.readUInt32();
        unicodeRangeA = reader.readUInt32();
        unicodeRangeB = reader.readUInt32();
        vendorTag = reader.readBytes(4);
        styleFlags = reader.readUInt16();
        offsetBase = reader.readUInt16();
        dataLength = reader.readUInt16();
        typoAscender = reader.readInt16();
        typoDescender = reader.readInt16();
        typoLineGap = reader.readInt16();
        winAscent = reader.readUInt16();
        winDescent = reader.readUInt16();
        // Only the low 16 bits of version are compared. Below 1 the code page ranges are not in
        // the stream, so no bytes are consumed here and both fields are set to 0.
        if ((version & 0xFFFF) >= 1) {
            codePageRangeA = reader.readUInt32();
            codePageRangeB = reader.readUInt32();
        } else {
            codePageRangeA = 0;
            codePageRangeB = 0;
        }
        // This group follows the code page ranges, so version 2 or higher reads both groups. Lower
        // versions read nothing here, and these five fields keep Java's default of 0.
        if ((version & 0xFFFF) >= 2) {
            subscriptXSize = reader.readInt16();
            subscriptYSize = reader.readInt16();
            superscriptOffset = reader.readUInt16();
            strikeoutSize = reader.readUInt16();
            strikeoutPosition = reader.readUInt16();
        }
    }
}
