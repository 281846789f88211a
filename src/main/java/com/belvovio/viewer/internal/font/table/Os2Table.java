/*
 * Parses the OS/2 metrics table, whose length depends on its version. Version 0 ends after
 * usWinDescent, version 1 adds the code page ranges, and version 2 or later adds x height, cap
 * height, default and break characters and max context. getStyleFlags turns the selection bits
 * into style flags.
 */
package com.belvovio.viewer.internal.font.table;

import com.belvovio.viewer.internal.core.shared.text.engine.util.FontDataReader;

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
    public byte panose[];
    public long unicodeRange1;
    public long unicodeRange2;
    public long unicodeRange3;
    public long unicodeRange4;
    public byte vendorId[];
    /**
     * Read as unsigned 16 bits; getStyleFlags tests bits 0, 1, 4 and 5 of it.
     */
    public int fsSelection;
    public int usFirstCharIndex;
    public int usLastCharIndex;
    public short sTypoAscender;
    public short sTypoDescender;
    public short sTypoLineGap;
    public int usWinAscent;
    public int usWinDescent;
    public long codePageRange1;
    public long codePageRange2;
    public short sxHeight;
    public short sCapHeight;
    public int usDefaultChar;
    public int usBreakChar;
    public int usMaxContext;

    // Maps the fsSelection bits to style flags: 1 bold, 2 italic, 4 underline, 8 strikeout.
    public final int getStyleFlags() {
        // Bit 0 gives 2, bit 1 gives 4, bit 4 gives 8 and bit 5 gives 1. For example, fsSelection
        // 0x21 yields 2 | 1 = 3; all other bits are ignored.
        return 0 | ((fsSelection & 0xffff & 1) != 0 ? 2 : 0) | ((fsSelection & 0xffff & 2) != 0
                ? 4
                : 0) | ((fsSelection & 0xffff & 16) != 0 ? 8
                : 0) | ((fsSelection & 0xffff & 32) != 0 ? 1 : 0);
    }

    public Os2Table(FontDataReader reader)
    {
        // Unsigned fields go into the next wider type so their full range stays non-negative.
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
        // panose and vendorId are fixed-length byte runs of 10 and 4 bytes.
        panose = reader.readBytes(10);
        unicodeRange1 = reader.readUInt32();
        unicodeRange2 = reader.readUInt32();
        unicodeRange3 = reader.readUInt32();
        unicodeRange4 = reader.readUInt32();
        vendorId = reader.readBytes(4);
        fsSelection = reader.readUInt16();
        usFirstCharIndex = reader.readUInt16();
        usLastCharIndex = reader.readUInt16();
        sTypoAscender = reader.readInt16();
        sTypoDescender = reader.readInt16();
        sTypoLineGap = reader.readInt16();
        usWinAscent = reader.readUInt16();
        usWinDescent = reader.readUInt16();
        // Version is masked to 16 bits; below 1, the code page ranges are set to 0 instead of
        // read.
        if ((version & 0xffff) >= 1) {
            codePageRange1 = reader.readUInt32();
            codePageRange2 = reader.readUInt32();
        } else {
            codePageRange1 = codePageRange2 = 0;
        }

        // Below version 2 these five fields are not read and keep their default 0.
        if ((version & 0xffff) >= 2) {
            sxHeight = reader.readInt16();
            sCapHeight = reader.readInt16();
            usDefaultChar = reader.readUInt16();
            usBreakChar = reader.readUInt16();
            usMaxContext = reader.readUInt16();
        }
    }

}
