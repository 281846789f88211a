/*
 * Parses the OS/2 table by reading each field in sequence, so the declaration and read order must
 * follow the table's byte layout. Code page ranges are read only for version 1 and up, and are
 * zeroed otherwise. The x-height to max-context block is read only for version 2 and up, and
 * otherwise keeps its default of zero. getStyleFlags turns fsSelection into this code's own style
 * bit set.
 */
package com.belvovio.viewer.internal.font.names;

import com.belvovio.viewer.internal.c.a.a.c.text2.BinaryReader;

public class Os2Table {
    public int version;
    public short xAvgCharWidth;
    public int usWeightClass;
    public int usWidthClass;
    public int fsType;
    public short ySubscriptXSize;
    public short ySubscriptYSize;
    public short ySubscriptXOffset;
    public short ySubscriptYOffset;
    public short ySuperscriptXSize;
    public short ySuperscriptYSize;
    public short ySuperscriptXOffset;
    public short ySuperscriptYOffset;
    public short yStrikeoutSize;
    public short yStrikeoutPosition;
    public short sFamilyClass;
    public byte[] panose;
    public long ulUnicodeRange1;
    public long ulUnicodeRange2;
    public long ulUnicodeRange3;
    public long ulUnicodeRange4;
    public byte[] achVendorId;
    public int fsSelection;
    public int usFirstCharIndex;
    public int usLastCharIndex;
    public short sTypoAscender;
    public short sTypoDescender;
    public short sTypoLineGap;
    public int usWinAscent;
    public int usWinDescent;
    public long ulCodePageRange1;
    public long ulCodePageRange2;
    public short sxHeight;
    public short sCapHeight;
    public int usDefaultChar;
    public int usBreakChar;
    public int usMaxContext;

    /**
     * Maps the OpenType fsSelection bits italic (0x1) to 2, underscore (0x2) to 4, strikeout
     * (0x10) to 8 and bold (0x20) to 1. Example: fsSelection 0x21 gives 2|1 = 3.
     */
    public final int getStyleFlags() {
        return ((fsSelection & 0xFFFF & 1) != 0 ? 2 : 0)
                | ((fsSelection & 0xFFFF & 2) != 0 ? 4 : 0)
                | ((fsSelection & 0xFFFF & 0x10) != 0 ? 8 : 0)
                | ((fsSelection & 0xFFFF & 0x20) != 0 ? 1 : 0);
    }

    public Os2Table(BinaryReader reader) {
        version = reader.readUInt16();
        xAvgCharWidth = reader.readInt16();
        usWeightClass = reader.readUInt16();
        usWidthClass = reader.readUInt16();
        fsType = reader.readUInt16();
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
        // PANOSE is a fixed 10-byte block and the vendor ID a fixed 4-byte tag.
        panose = reader.readBytes(10);
        ulUnicodeRange1 = reader.readInt64();
        ulUnicodeRange2 = reader.readInt64();
        ulUnicodeRange3 = reader.readInt64();
        ulUnicodeRange4 = reader.readInt64();
        achVendorId = reader.readBytes(4);
        fsSelection = reader.readUInt16();
        usFirstCharIndex = reader.readUInt16();
        usLastCharIndex = reader.readUInt16();
        sTypoAscender = reader.readInt16();
        sTypoDescender = reader.readInt16();
        sTypoLineGap = reader.readInt16();
        usWinAscent = reader.readUInt16();
        usWinDescent = reader.readUInt16();

        // Version 0 skips both optional blocks. Version 1 reads only the code page ranges. Version
        // 2 or higher reads both blocks.
        if ((version & 0xFFFF) >= 1) {
            ulCodePageRange1 = reader.readInt64();
            ulCodePageRange2 = reader.readInt64();
        } else {
            // Set explicitly so a version 0 table still reports empty code page ranges.
            ulCodePageRange1 = 0;
            ulCodePageRange2 = 0;
        }

        if ((version & 0xFFFF) >= 2) {
            sxHeight = reader.readInt16();
            sCapHeight = reader.readInt16();
            usDefaultChar = reader.readUInt16();
            usBreakChar = reader.readUInt16();
            usMaxContext = reader.readUInt16();
        }
    }
}
