package com.belvovio.viewer.internal.c.a.cd.g.truetype;

import com.belvovio.viewer.internal.fonts.BinaryReader;

/**
 * 'os/2' table.
 */
public class Os2Table {
    /**
     * (version) Table version.
     */
    public int version;

    /**
     * (xAvgCharWidth) FWORD The Average Character Width parameter specifies the arithmetic average of the
     * escapement (width) of all non - zero width glyphs in the font.
     */
    public short xAvgCharWidth;

    /**
     * (usWeightClass) USHORT Indicates the visual weight (degree of blackness or thickness of strokes) of the
     * characters in the font.Values from 1 to 1000 are valid.
     */
    public int weightClass;

    /**
     * (usWidthClass) USHORT Indicates a relative change from the normal aspect ratio (width to height ratio) as
     * specified by a font designer for the glyphs in a font.
     */
    public int widthClass;

    /**
     * (fsType) USHORT Indicates font embedding licensing rights for the font.
     */
    public int fsType;

    // Type    Name                    Description
    // FWORD   ySubscriptXSize         The recommended horizontal size for subscripts for this font.
    public short subscriptXSize;

    // FWORD   ySubscriptYSize         The recommended vertical size in design units for subscripts for this font.
    public short subscriptYSize;

    // FWORD   ySubscriptXOffset       The recommended horizontal offset in design units for subscripts for this font.
    public short subscriptXOffset;

    // FWORD   ySubscriptYOffset       The recommended vertical offset form the baseline for subscripts for this font.
    // In design units. This value is negative.
    public short subscriptYOffset;

    // FWORD   ySuperscriptXSize       The recommended horizontal size for superscripts for this font.
    public short superscriptXSize;

    // FWORD   ySuperscriptYSize       The recommended vertical size in design units for superscripts for this
    // font.
    public short superscriptYSize;

    // FWORD   ySuperscriptXOffset     The recommended horizontal offset in design units for superscripts for this
    // font.
    public short superscriptXOffset;

    // FWORD   ySuperscriptYOffset     The recommended vertical offset from the baseline for superscripts for this
    // font.In design units.This value is positive.
    public short superscriptYOffset;

    // FWORD   yStrikeoutSize          Thickness of the strikeout stroke in design units.
    public short strikeoutSize;

    // FWORD   yStrikeoutPosition      The position of the top of the strikeout stroke relative to the baseline in
    // design units.
    public short strikeoutPosition;

    // SHORT   sFamilyClass            This parameter is a classification of font-family design.
    public short familyClass;

    // BYTE    panose[10]              PANOSE is a 10 byte series of numbers used to describe the visual
    // characteristics of a given typeface.
    public byte[] panose;

    // ULONG   ulUnicodeRange1         Unicode Character Range (bits 0 - 31)
    public long unicodeRange1;

    // ULONG   ulUnicodeRange2         Unicode Character Range (bits 32 - 63)
    public long unicodeRange2;

    // ULONG   ulUnicodeRange3         Unicode Character Range (bits 64 - 95)
    public long unicodeRange3;

    // ULONG   ulUnicodeRange4         Unicode Character Range (bits 96 - 127)
    public long unicodeRange4;

    // CHAR    achVendID[4]            Four character identifier for the vendor of the given type face.
    public byte[] vendorId;

    // USHORT  fsSelection             Characteristics of the typeface.
    public int selection;

    // USHORT  usFirstCharIndex        The minimum Unicode index in this font.
    public int firstCharIndex;

    // USHORT  usLastCharIndex         The maximum Unicode index in this font.
    public int lastCharIndex;

    // FWORD   sTypoAscender           The typographic ascender for this font.
    public short typoAscender;

    // FWORD   sTypoDescender          The typographic descender for this font.
    public short typoDescender;

    // FWORD   sTypoLineGap            The typographic line gap for this font.
    public short typoLineGap;

    // USHORT  usWinAscent             The “Windows ascender” metric.
    public int winAscent;

    // USHORT  usWinDescent            The “Windows descender” metric.
    public int winDescent;

    // (ulCodePageRange1) Bits 0 - 31
    // ULONG ulCodePageRange1[2]       This field is used (together with ulCodePageRange2) to specify the code page
    // ranges encompassed by the font file.
    public long codePageRange1;

    // (ulCodePageRange2) Bits 32 - 63
    public long codePageRange2;

    // (sxHeight) FWORD    This metric specifies the distance between the baseline and the approximate height of non-ascending
    // lowercase letters measured in FUnits.
    public short xHeight;

    // (sCapHeight) FWORD  This metric specifies the distance between the baseline and the approximate height of uppercase letters
    // measured in FUnits.
    public short capHeight;

    // (usDefaultChar) USHORT  This is the default character to be used if a character is not supported in the font.
    public int defaultChar;

    // (usBreakChar) USHORT
    public int breakChar;

    // (usMaxContext) USHORT
    public int maxContext;

    /**
     * Gets font flags .
     */
    public final int getSelectionFlags() {
        // Maps OpenType fsSelection bits to style flags: bit 0 (italic) gives 2, bit 1
        // (underscore) gives 4, bit 4 (strikeout) gives 8, and bit 5 (bold) gives 1. The 0xffff
        // mask keeps the 16-bit field. Example: selection 0x21 gives 1 | 2 = 3.
        return (((selection & 0xffff & 1) != 0 ? 2 : 0) |
            ((selection & 0xffff & 2) != 0 ? 4 : 0) |
            ((selection & 0xffff & 0x10) != 0 ? 8 : 0) |
            ((selection & 0xffff & 0x20) != 0 ? 1 : 0));
    }

    /**
     * Fields are read strictly in table order from the reader's current position. Moving or
     * dropping any read shifts every later field. Any fields after maxContext are left unread.
     */
    public Os2Table(BinaryReader reader) {
        this.version = reader.readUnsignedShort();
        this.xAvgCharWidth = reader.readShort();
        this.weightClass = reader.readUnsignedShort();
        this.widthClass = reader.readUnsignedShort();
        this.fsType = reader.readUnsignedShort();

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
        // PANOSE is a fixed 10-byte block, and vendorId is a fixed 4 bytes. These counts keep the
        // following fields aligned.
        this.panose = reader.readBytes(10);
        this.unicodeRange1 = reader.readLong();
        this.unicodeRange2 = reader.readLong();
        this.unicodeRange3 = reader.readLong();
        this.unicodeRange4 = reader.readLong();
        this.vendorId = reader.readBytes(4);

        // Read unsigned, so all 16 selection bits are kept for getSelectionFlags.
        this.selection = reader.readUnsignedShort();

        this.firstCharIndex = reader.readUnsignedShort();
        this.lastCharIndex = reader.readUnsignedShort();
        this.typoAscender = reader.readShort();
        this.typoDescender = reader.readShort();
        this.typoLineGap = reader.readShort();

        this.winAscent = reader.readUnsignedShort();
        this.winDescent = reader.readUnsignedShort();

        // Code page ranges exist only from version 1 on. A version 0 table reports both as 0,
        // meaning no code page bits set.
        if ((version & 0xffff) >= 1) {
            this.codePageRange1 = reader.readLong();
            this.codePageRange2 = reader.readLong();
        }
        else {
            this.codePageRange1 = 0L;
            this.codePageRange2 = 0L;
        }

        // Version 2 and later add xHeight through maxContext. For older tables these stay at the
        // Java default of 0.
        if ((version & 0xffff) >= 2) {
            this.xHeight = reader.readShort();
            this.capHeight = reader.readShort();

            this.defaultChar = reader.readUnsignedShort();
            this.breakChar = reader.readUnsignedShort();
            this.maxContext = reader.readUnsignedShort();
        }
    }
}
