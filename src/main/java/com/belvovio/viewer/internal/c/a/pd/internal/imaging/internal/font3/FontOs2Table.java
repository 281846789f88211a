package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.DataReader;

/**
 * The 'OS/2' table.
 */
public class FontOs2Table {
    public int version; // USHORT
    public short xAvgCharWidth; // SHORT
    public int weightClass; // USHORT
    public int widthClass; // USHORT
    public int fsType; // USHORT (Bit field)
    public short ySubscriptXSize; // SHORT
    public short ySubscriptYSize; // SHORT
    public short ySubscriptXOffset; // SHORT
    public short ySubscriptYOffset; // SHORT
    public short ySuperscriptXSize; // SHORT
    public short ySuperscriptYSize; // SHORT
    public short ySuperscriptXOffset; // SHORT
    public short ySuperscriptYOffset; // SHORT
    public short yStrikeoutSize; // SHORT
    public short yStrikeoutPosition; // SHORT
    public short sFamilyClass; // SHORT
    public byte[] panose; // BYTE[10]
    public long unicodeRange1; // ULONG Bit field: unicode block presence flags
    public long unicodeRange2; // ULONG Bit field: unicode block presence flags
    public long unicodeRange3; // ULONG Bit field: unicode block presence flags
    public long unicodeRange4; // ULONG Bit field: unicode block presence flags
    public byte[] vendorId; // CHAR[4]
    public int selectionFlags; // USHORT Bit field: font style flags

    public final int getSelectionFlags() {
        int style = 0;
        // Maps bit 0 to 2, bit 1 to 4, bit 4 to 8 and bit 5 to 1. For example, selectionFlags
        // 0x0021 gives 3.
        if ((selectionFlags & 0xFFFF & 0x001) != 0) style |= 2;
        if ((selectionFlags & 0xFFFF & 0x002) != 0) style |= 4;
        if ((selectionFlags & 0xFFFF & 0x010) != 0) style |= 8;
        if ((selectionFlags & 0xFFFF & 0x020) != 0) style |= 1;
        return style;
    }

    public int firstCharIndex; // USHORT The minimum Unicode index in this font
    public int lastCharIndex; // USHORT The maximum Unicode index in this font
    public short typoAscender; // SHORT
    public short typoDescender; // SHORT
    public short typoLineGap; // SHORT
    public int winAscent; // USHORT
    public int winDescent; // USHORT
    public long codePageRange1; // ULONG Bit field: code page presence flags
    public long codePageRange2; // ULONG Bit field: code page presence flags
    public short xHeight; // SHORT
    public short capHeight; // SHORT
    public int defaultChar; // USHORT
    public int breakChar; // USHORT
    public int maxContext; // USHORT

    public FontOs2Table(DataReader reader) {
        // Fields are read in file order, so reordering the reads shifts every later field.
        version = reader.readInt32();
        xAvgCharWidth = reader.readInt16();
        weightClass = reader.readInt32();
        widthClass = reader.readInt32();
        fsType = reader.readInt32();
        ySubscriptXSize = reader.readInt16();
        ySubscriptYSize = reader.readInt16();
        ySubscriptXOffset = reader.readInt16();
        ySubscriptYOffset = reader.readInt16();
        ySuperscriptXSize = reader.readInt16();
        ySuperscriptYSize = reader.readInt16();
        ySuperscriptXOffset = reader.readInt16();
        ySuperscriptYOffset = reader.readInt16();
        yStrikeoutSize = reader.readInt16();
        yStrikeoutPosition = reader.readInt16();
        sFamilyClass = reader.readInt16();
        panose = reader.readBytes(10);
        unicodeRange1 = reader.readUInt32();
        unicodeRange2 = reader.readUInt32();
        unicodeRange3 = reader.readUInt32();
        unicodeRange4 = reader.readUInt32();
        vendorId = reader.readBytes(4);
        selectionFlags = reader.readInt32();
        firstCharIndex = reader.readInt32();
        lastCharIndex = reader.readInt32();
        typoAscender = reader.readInt16();
        typoDescender = reader.readInt16();
        typoLineGap = reader.readInt16();
        winAscent = reader.readInt32();
        winDescent = reader.readInt32();
        // NOTE: Version 1 or higher
        if ((version & 0xFFFF) >= 1) {
            // Only the low 16 bits of version are compared. Version 0 tables end before the code
            // page ranges, which are then set to 0.
            codePageRange1 = reader.readUInt32();
            codePageRange2 = reader.readUInt32();
        } else {
            codePageRange1 = 0;
            codePageRange2 = 0;
        }

        // NOTE: Version 2 or higher
        if ((version & 0xFFFF) >= 2) {
            // Below version 2, xHeight through maxContext are not read and keep their default of
            // 0.
            xHeight = reader.readInt16();
            capHeight = reader.readInt16();
            defaultChar = reader.readInt32();
            breakChar = reader.readInt32();
            maxContext = reader.readInt32();
        }
    }
}
