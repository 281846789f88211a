/*
 * Parses a font header table from a BinaryReader, reading every field in a fixed order. It rejects
 * the table with an UnsupportedOperationException when the version is not 0x00010000 or the magic
 * number is not 0x5F0F3CF5. getStyleFlags then reduces the stored macStyle to its lowest three
 * bits.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class FontHeadTable2 {
    public final long version;
    public final long fontRevision;
    public final long checksumAdjustment;
    public final long magicNumber;
    public final int flags;
    public final int unitsPerEm;
    public final short xMin;
    public final short yMin;
    public final short xMax;
    public final short yMax;
    public final int macStyle;
    public final int lowestRecPpem;
    public final short fontDirectionHint;
    public final short indexToLocFormat;
    public final short glyphDataFormat;

    public FontHeadTable2(BinaryReader reader) throws Exception {
        version = reader.readLong();
        // Only the low 32 bits are compared, so any bits readLong returns above them do not affect
        // the check.
        if ((version & 0xFFFFFFFFL) != 0x00010000L) {
            throw new UnsupportedOperationException("Unsupported font head version.");
        }
        fontRevision = reader.readLong();
        checksumAdjustment = reader.readLong();
        magicNumber = reader.readLong();
        if ((magicNumber & 0xFFFFFFFFL) != 0x5F0F3CF5L) {
            throw new UnsupportedOperationException("Unsupported font head magic number.");
        }
        flags = reader.readUnsignedInt();
        unitsPerEm = reader.readUnsignedInt();
        // Skip the created and modified timestamps
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        xMin = reader.readShort();
        yMin = reader.readShort();
        xMax = reader.readShort();
        yMax = reader.readShort();
        macStyle = reader.readUnsignedInt();
        lowestRecPpem = reader.readUnsignedInt();
        fontDirectionHint = reader.readShort();
        indexToLocFormat = reader.readShort();
        glyphDataFormat = reader.readShort();
    }

    public int getStyleFlags() {
        // Each of bits 0x1, 0x2 and 0x4 is copied across and all higher bits are dropped; for
        // example, macStyle 0x0023 gives 0x1 | 0x2 | 0 = 0x3.
        return (((macStyle & 0xFFFF & 0x1) != 0) ? 0x1 : 0) |
                (((macStyle & 0xFFFF & 0x2) != 0) ? 0x2 : 0) |
                (((macStyle & 0xFFFF & 0x4) != 0) ? 0x4 : 0);
    }
}
