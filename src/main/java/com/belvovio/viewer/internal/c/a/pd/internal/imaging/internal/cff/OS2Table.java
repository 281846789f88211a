/*
 * Reads a font OS/2 table from a BinaryReader strictly in file order, so every read must stay in
 * sequence or all later fields shift. How many trailing fields are read depends on the table
 * version, and fields that are not read keep their default of zero. getStyle turns the selection
 * bits into a style mask.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.BinaryReader;

class OS2Table {
    int version;
    short xAvgCharWidth;
    int weightClass;
    int widthClass;
    int fsType;
    short subscriptXSize;
    short subscriptYSize;
    short subscriptXOffset;
    short subscriptYOffset;
    short superscriptXSize;
    short superscriptYSize;
    short superscriptXOffset;
    short superscriptYOffset;
    short strikeoutSize;
    short strikeoutPosition;
    short familyClass;
    byte[] panose;
    long unicodeRange1;
    long unicodeRange2;
    long unicodeRange3;
    long unicodeRange4;
    byte[] vendorId;
    int selection;
    int firstCharIndex;
    int lastCharIndex;

    short typoAscender;
    short typoDescender;
    short typoLineGap;

    int winAscent;
    int winDescent;

    long codePageRange1;
    long codePageRange2;

    /**
     * Zero unless the table version is 2 or higher.
     */
    short xHeight;
    short capHeight;

    int defaultChar;
    int breakChar;
    int maxContext;

    /**
     * Remaps selection bits rather than copying them: bit 0 gives 2, bit 1 gives 4, bit 4 gives 8
     * and bit 5 gives 1; e.g. selection 0x0021 yields 3.
     */
    final int getStyle() {
        return 0
                | ((this.selection & 0xffff & 0x0001) != 0 ? 2 : 0) // Italic
                | ((this.selection & 0xffff & 0x0002) != 0 ? 4 : 0) // Underscore
                | ((this.selection & 0xffff & 0x0010) != 0 ? 8 : 0) // Outline
                | ((this.selection & 0xffff & 0x0020) != 0 ? 1 : 0); // Bold
    }

    OS2Table(BinaryReader reader) {
        this.version = reader.readUInt16();

        this.xAvgCharWidth = reader.readShort();
        this.weightClass = reader.readUInt16();
        this.widthClass = reader.readUInt16();
        this.fsType = reader.readUInt16();
        this.subscriptXSize = reader.readShort();
        this.subscriptYSize = reader.readShort();
        this.subscriptXOffset = reader.readShort();
        this.subscriptYOffset = reader.readShort();
        this.superscriptXSize = reader.readShort();
        this.superscriptYSize = reader.readShort();
        this.superscriptXOffset = reader.readShort();
        this.superscriptYOffset = reader.readShort();

        this.strikeoutSize = reader.readShort();
        this.strikeoutPosition = reader.readShort();
        this.familyClass = reader.readShort();

        // panose is read as a fixed 10-byte block, and vendorId below as a 4-byte block.
        this.panose = reader.readBytes(10);

        this.unicodeRange1 = reader.readLong();
        this.unicodeRange2 = reader.readLong();
        this.unicodeRange3 = reader.readLong();
        this.unicodeRange4 = reader.readLong();

        this.vendorId = reader.readBytes(4);
        this.selection = reader.readUInt16();
        this.firstCharIndex = reader.readUInt16();
        this.lastCharIndex = reader.readUInt16();

        this.typoAscender = reader.readShort();
        this.typoDescender = reader.readShort();
        this.typoLineGap = reader.readShort();

        this.winAscent = reader.readUInt16();
        this.winDescent = reader.readUInt16();

        // Version 0 stops here, so codePageRange and every later field stay zero.
        if ((this.version & 0xffff) <= 0)
            return;

        this.codePageRange1 = reader.readLong();
        this.codePageRange2 = reader.readLong();

        // Version 1 stops after the code page ranges; only version 2 and above read xHeight,
        // capHeight, defaultChar, breakChar and maxContext.
        if ((this.version & 0xffff) <= 1)
            return;

        this.xHeight = reader.readShort();
        this.capHeight = reader.readShort();

        this.defaultChar = reader.readUInt16();
        this.breakChar = reader.readUInt16();
        this.maxContext = reader.readUInt16();
    }
}
