/*
 * Parses an OS/2 table from a BinaryReader at the table start, reading more fields as the version
 * number rises, and turns the fsSelection bits into a compact style mask. Fields that the table's
 * version does not cover keep Java's default of zero or null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.util.BinaryReader;

public class Os2Table {
    public int version;
    public short avgCharWidth;
    public int weightClass;
    public int widthClass;
    public int fsType;
    public short subscriptXSize;
    public short subscriptYSize;
    public short subscriptXOffset;
    public short subscriptYOffset;
    public short superscriptXSize;
    public short superscriptYSize;
    public short superscriptXOffset;
    public short superscriptYOffset;
    public short strikeoutSize;
    public short strikeoutPosition;
    public short familyClass;
    public byte[] panose;
    public long unicodeRange1;
    public long unicodeRange2;
    public long unicodeRange3;
    public long unicodeRange4;
    public byte[] vendorId;
    public int fsSelection;
    public int firstCharIndex;
    public int lastCharIndex;
    public short typoAscender;
    public short typoDescender;
    public short typoLineGap;
    public int winAscent;
    public int winDescent;
    public long codePageRange1;
    public long codePageRange2;
    public short xHeight;
    public short capHeight;
    public int defaultChar;
    public int breakChar;
    public int maxContext;

    /**
     * Remaps fsSelection bits 0, 1, 4 and 5 to 2, 4, 8 and 1 and drops the other bits; for
     * example, fsSelection 0x0021 gives 1 | 2 = 3.
     */
    public int getSelectionFlags() {
        int flags = 0;
        flags |= (this.fsSelection & '\uffff' & 1) != 0 ? 2 : 0;
        flags |= (this.fsSelection & '\uffff' & 2) != 0 ? 4 : 0;
        flags |= (this.fsSelection & '\uffff' & 16) != 0 ? 8 : 0;
        flags |= (this.fsSelection & '\uffff' & 32) != 0 ? 1 : 0;
        return flags;
    }

    /**
     * No version is rejected; the version only decides how many fields are read.
     */
    public Os2Table(BinaryReader reader) {
        this.version = reader.readUInt16();
        this.avgCharWidth = (short) reader.readInt16();
        this.weightClass = reader.readUInt16();
        this.widthClass = reader.readUInt16();
        this.fsType = reader.readUInt16();
        this.subscriptXSize = (short) reader.readInt16();
        this.subscriptYSize = (short) reader.readInt16();
        this.subscriptXOffset = (short) reader.readInt16();
        this.subscriptYOffset = (short) reader.readInt16();
        this.superscriptXSize = (short) reader.readInt16();
        this.superscriptYSize = (short) reader.readInt16();
        this.superscriptXOffset = (short) reader.readInt16();
        this.superscriptYOffset = (short) reader.readInt16();
        this.strikeoutSize = (short) reader.readInt16();
        this.strikeoutPosition = (short) reader.readInt16();
        this.familyClass = (short) reader.readInt16();
        // panose and vendorId stay raw arrays of 10 and 4 bytes.
        this.panose = reader.readBytes(10);
        this.unicodeRange1 = reader.readUInt32();
        this.unicodeRange2 = reader.readUInt32();
        this.unicodeRange3 = reader.readUInt32();
        this.unicodeRange4 = reader.readUInt32();

        this.vendorId = reader.readBytes(4);
        this.fsSelection = reader.readUInt16();
        this.firstCharIndex = reader.readUInt16();
        this.lastCharIndex = reader.readUInt16();
        this.typoAscender = (short) reader.readInt16();
        this.typoDescender = (short) reader.readInt16();
        this.typoLineGap = (short) reader.readInt16();
        this.winAscent = reader.readUInt16();
        this.winDescent = reader.readUInt16();
        // Version 0 stops after winDescent, and version 1 adds the two code-page ranges. Version 2
        // and up add xHeight through maxContext, and reading always ends there, leaving the reader
        // just after maxContext.
        if ((this.version & '\uffff') > 0) {
            this.codePageRange1 = reader.readUInt32();
            this.codePageRange2 = reader.readUInt32();
            if ((this.version & '\uffff') > 1) {
                this.xHeight = (short) reader.readInt16();
                this.capHeight = (short) reader.readInt16();
                this.defaultChar = reader.readUInt16();
                this.breakChar = reader.readUInt16();
                this.maxContext = reader.readUInt16();
            }
        }

    }
}
