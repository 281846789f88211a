/*
 * Parses an OS/2 table from a BinaryReader field by field, and the version decides how far it
 * reads. Version 0 stops after the Windows ascent and descent, version 1 adds the two code page
 * ranges, and version 2 and above add five more fields. getStyleFlags then recodes fsSelection
 * into style bits with the values 1, 2, 4 and 8. Values 1, 2 and 4 are also the ones
 * FontHeaderTable.getStyleFlags produces.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryReader;

public class OS2Table {
    public int version;
    public short xAvgCharWidth;
    public int weightClass;
    public int widthClass;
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
    public short familyClass;
    /**
     * Ten raw bytes, kept as read.
     */
    public byte[] panose;
    public long unicodeRange1;
    public long unicodeRange2;
    public long unicodeRange3;
    public long unicodeRange4;
    /**
     * Four raw bytes, kept as read.
     */
    public byte[] vendorId;
    public int fsSelection;
    public int firstCharIndex;
    public int lastCharIndex;
    public short sTypoAscender;
    public short sTypoDescender;
    public short sTypoLineGap;
    public int usWinAscent;
    public int usWinDescent;
    public long codePageRange1;
    public long codePageRange2;
    // version 2 and later
    public short sxHeight;
    public short sCapHeight;
    public int usDefaultChar;
    public int usBreakChar;
    public int usMaxContext;

    public OS2Table(BinaryReader reader) {

        // Reads must follow this exact order, since each call advances the reader and every later
        // field depends on that offset.
        this.version = reader.readUInt();
        this.xAvgCharWidth = reader.readShort();
        this.weightClass = reader.readUInt();
        this.widthClass = reader.readUInt();
        this.fsType = reader.readUInt();
        this.ySubscriptXSize = reader.readShort();
        this.ySubscriptYSize = reader.readShort();
        this.ySubscriptXOffset = reader.readShort();
        this.ySubscriptYOffset = reader.readShort();

        this.ySuperscriptXSize = reader.readShort();
        this.ySuperscriptYSize = reader.readShort();
        this.ySuperscriptXOffset = reader.readShort();
        this.ySuperscriptYOffset = reader.readShort();

        this.yStrikeoutSize = reader.readShort();
        this.yStrikeoutPosition = reader.readShort();
        this.familyClass = reader.readShort();
        this.panose = reader.readBytes(10);

        this.unicodeRange1 = reader.readLong();
        this.unicodeRange2 = reader.readLong();
        this.unicodeRange3 = reader.readLong();
        this.unicodeRange4 = reader.readLong();

        this.vendorId = reader.readBytes(4);
        this.fsSelection = reader.readUInt();
        this.firstCharIndex = reader.readUInt();
        this.lastCharIndex = reader.readUInt();
        this.sTypoAscender = reader.readShort();
        this.sTypoDescender = reader.readShort();
        this.sTypoLineGap = reader.readShort();
        this.usWinAscent = reader.readUInt();
        this.usWinDescent = reader.readUInt();

        // Only the low 16 bits of version are compared. With version 0 the remaining fields keep
        // their default of zero.
        if ((this.version & 0xFFFF) <= 0) {
            return;
        }

        this.codePageRange1 = reader.readLong();
        this.codePageRange2 = reader.readLong();

        // A version 1 table ends after the code page ranges, so sxHeight through usMaxContext stay
        // zero.
        if ((this.version & 0xFFFF) <= 1) {
            return;
        }

        this.sxHeight = reader.readShort();
        this.sCapHeight = reader.readShort();
        this.usDefaultChar = reader.readUInt();
        this.usBreakChar = reader.readUInt();
        this.usMaxContext = reader.readUInt();
    }

    /**
     * Moves fsSelection bits into a different layout: 0x0001 becomes 2, 0x0002 becomes 4, 0x0010
     * becomes 8 and 0x0020 becomes 1, and all other bits are ignored. For example, fsSelection
     * 0x0021 gives 2 | 1 = 3.
     */
    public int getStyleFlags() {
        int retVal = 0;

        retVal |= ((this.fsSelection & 0xFFFF & 0x0001) != 0 ? 2 : 0);
        retVal |= ((this.fsSelection & 0xFFFF & 0x0002) != 0 ? 4 : 0);
        retVal |= ((this.fsSelection & 0xFFFF & 0x0010) != 0 ? 8 : 0);
        retVal |= ((this.fsSelection & 0xFFFF & 0x0020) != 0 ? 1 : 0);

        return retVal;
    }
}
