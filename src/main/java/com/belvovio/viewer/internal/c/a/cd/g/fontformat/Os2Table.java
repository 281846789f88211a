package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import lombok.Getter;

// <summary>
// Represents OS/2 and Windows Metrics Table.
// </summary>
public class Os2Table extends FontTable {
    // <summary>
    // Gets version number
    // </summary>
    @Getter
    private int version;

    // <summary>
    // Gets  FWORD  xAvgCharWidth
    // The Average Character Width parameter specifies the arithmetic average of the escapement (width) of all non-zero width glyphs in the font.
    // </summary>
    private short xAvgCharWidth;

    // <summary>
    // Gets usWeightClass
    // Indicates the visual weight (degree of blackness or thickness of strokes) of the characters in the font.
    // </summary>
    private int usWeightClass;

    // <summary>
    // Gets usWidthClass
    // Indicates a relative change from the normal aspect ratio (width to height ratio) as specified
    // by a font designer for the glyphs in a font.
    // </summary>
    private int usWidthClass;

    // <summary>
    // Gets fsType
    // Type flags (embedding restrictions).
    // </summary>
    private int fsType;

    // <summary>
    // Gets ySubscriptXSize
    // The recommended horizontal size in pixels for subscripts for this font.
    // </summary>
    private short ySubscriptXSize;

    // <summary>
    // Gets ySubscriptYSize
    // The recommended vertical size in pixels for subscripts for this font.
    // </summary>
    private short ySubscriptYSize;

    // <summary>
    // Gets ySubscriptXOffset
    // The recommended horizontal offset in pixels for subscripts for this font.
    // </summary>
    private short ySubscriptXOffset;

    // <summary>
    //  Gets ySubscriptYOffset
    // The recommended vertical offset in pixels from the 
    // baseline for subscripts for this font.
    // </summary>
    private short ySubscriptYOffset;

    // <summary>
    // Gets ySuperscriptXSize
    // The recommended horizontal size in pixels for superscripts for this font.
    // </summary>
    private short ySuperscriptXSize;

    // <summary>
    //  Gets ySuperscriptYSize
    // The recommended vertical size in pixels for superscripts for this font.
    // </summary>
    private short ySuperscriptYSize;

    // <summary>
    // Gets ySuperscriptXOffset
    // The recommended horizontal offset in pixels for superscripts for this font.
    // </summary>
    private short ySuperscriptXOffset;

    // <summary>
    //  Gets ySuperscriptYOffset
    // The recommended vertical offset in pixels from the 
    // baseline for superscripts for this font.
    // </summary>
    private short ySuperscriptYOffset;

    // <summary>
    // Gets yStrikeoutSize
    // Width of the strikeout stroke in pixels for this font.
    // </summary>
    private short yStrikeoutSize;

    // <summary>
    // Gets yStrikeoutPosition
    // The position of the strikeout stroke relative to the baseline in pixels for this font.
    // </summary>
    private short yStrikeoutPosition;

    // <summary>
    // Gets sFamilyClass
    // This parameter is an attempt to classify fonts by their look and feel.
    // </summary>
    private short sFamilyClass;

    // <summary>
    // Gets panose
    // This 10 byte series of numbers is used to describe the visual characteristics of a given typeface. 
    // </summary>
    private byte[] panose;

    // <summary>
    // Gets ulUnicodeRange1
    // For a description of the parameter, see Unicode Character Ranges.
    // </summary>
    private long ulUnicodeRange1;

    // <summary>
    // Gets ulUnicodeRange2
    // For a description of the parameter, see Unicode Character Ranges.
    // </summary>
    private long ulUnicodeRange2;

    // <summary>
    // Gets ulUnicodeRange3
    // For a description of the parameter, see Unicode Character Ranges.
    // </summary>
    private long ulUnicodeRange3;

    // <summary>
    // Gets ulUnicodeRange4
    // For a description of the parameter, see Unicode Character Ranges.
    // </summary>
    private long ulUnicodeRange4;

    // <summary>
    // Gets achVendID
    // The four character identifier for the vendor of this font.
    // </summary>
    private byte[] achVendId;

    // <summary>
    // Gets fsSelection
    // Contains information concerning the nature of the font patterns.
    // </summary>
    private int fsSelection;

    // <summary>
    // Gets usFirstCharIndex
    // The minimum Unicode index in this font.
    // </summary>
    private int usFirstCharIndex;

    // <summary>
    // Gets usLastCharIndex
    // The maximum Unicode index in this font.
    // </summary>
    private int usLastCharIndex;

    // <summary>
    // Gets sTypoAscender
    // The typographic ascender for this font.
    // Remember that this is different from the ascender defined in the horizontal header table, hhea.
    // </summary>
    private short sTypoAscender;

    // <summary>
    // Gets sTypoDescender
    // The typographic descender for this font. Remember that this is different from the descender defined
    // in the horizontal header table, hhea.
    // </summary>
    private short typoDescender;

    // <summary>
    // Gets sTypoLineGap
    //  The typographic line gap for this font. Remember that this is different from the
    // line gap defined in the horizontal header table, hhea.
    // </summary>
    private short sTypoLineGap;

    // <summary>
    // Gets usWinAscent
    // The ascender metric for Windows. usWinAscent specifies the distance from the baseline to the top of the clipping region.
    // </summary>
    private int usWinAscent;

    // <summary>
    // Gets usWinDescent
    // The descender metric for Windows. usWinDescent specifies the distance from the baseline to the bottom of the clipping region.
    // </summary>
    private int usWinDescent;

    // <summary>
    // Gets ulCodePageRange1
    // Bits 0-31
    // This field is used to specify the code page character encoding support in a font. 
    // </summary>
    private long ulCodePageRange1;

    // <summary>
    // Gets ulCodePageRange2
    // Bits 32-63
    // </summary>
    private long ulCodePageRange2;

    // <summary>
    // Gets sxHeight
    // This metric specifies the distance between the baseline and the approximate height of
    // non-ascending lowercase letters measured in FUnits.
    // </summary>
    private short sxHeight;

    // <summary>
    // Gets sCapHeight 
    // This metric specifies the distance between the baseline and the approximate height of
    // uppercase letters measured in FUnits.
    // </summary>
    private short sCapHeight;

    // <summary>
    // Gets usDefaultChar
    // This is the default character for a font (the glyph to display when a called upon a not defined character code point in this font). 
    // </summary>
    private int usDefaultChar;

    // <summary>
    // Gets usBreakChar 
    // This is the wordspacing character for a font (the codepoint which is used to perform word alignment/justification). 
    // </summary>
    private int usBreakChar;

    // <summary>
    // Gets usMaxContext 
    // </summary>
    private int usMaxContext;

    // <summary>
    // Gets usLowerOpticalPointSize
    // This field is used to specify the lower point size for which a font is performance tuned.
    // </summary>
    private int usLowerOpticalPointSize;

    // <summary>
    // Gets usUpperOpticalPointSize
    // This field is used to specify the upper point size for which a font is performance tuned.
    // </summary>
    private int usUpperOpticalPointSize;

    // <summary>
    // Gets or sets the typographic descender; the setter also writes it at offset 70 of the table data.
    // </summary>
    public final short getTypoDescender() {
        return typoDescender;
    }

    /**
     * The 68 bytes before sTypoAscender plus its own 2 bytes put this field at offset 70, so the
     * table bytes and this field stay in step.
     */
    public final void setTypoDescender(short value) {
        writeShort(70, value);
        this.typoDescender = value;
    }

    /**
     * Fields after the version-0 block depend on the version, and any field the version does not
     * carry stays 0. The byte length must match the version exactly.
     */
    public Os2Table(byte[] bytes) {
        super("OS/2", bytes);

        // Offsets here are relative to the start of this table's bytes.
        BigEndianReader reader = new BigEndianReader(bytes);
        // version 0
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

        // panose is always 10 bytes and achVendId always 4, whatever the table length.
        panose = new byte[10];
        for (int i = 0; i < panose.length; i++) {
            panose[i] = reader.readByte();
        }

        // Each range is an unsigned 32-bit value, held in a long so a set top bit does not read as
        // negative.
        ulUnicodeRange1 = reader.readUInt32();
        ulUnicodeRange2 = reader.readUInt32();
        ulUnicodeRange3 = reader.readUInt32();
        ulUnicodeRange4 = reader.readUInt32();

        achVendId = new byte[4];
        for (int i = 0; i < achVendId.length; i++) {
            achVendId[i] = reader.readByte();
        }

        // Eight 16-bit fields follow, ending the version-0 block at 78 bytes (62 before
        // fsSelection plus 16).
        fsSelection = (int) reader.readUInt16();
        usFirstCharIndex = (int) reader.readUInt16();
        usLastCharIndex = (int) reader.readUInt16();
        sTypoAscender = reader.readInt16();
        typoDescender = reader.readInt16();
        sTypoLineGap = reader.readInt16();
        usWinAscent = (int) reader.readUInt16();
        usWinDescent = (int) reader.readUInt16();

        // Version 1 adds the code page ranges for 86 bytes. Versions 2 and up add five 16-bit
        // fields for 96 bytes.
        if (getVersion() > 0) {
            ulCodePageRange1 = reader.readUInt32();
            ulCodePageRange2 = reader.readUInt32();

            if (getVersion() > 1) {
                sxHeight = reader.readInt16();
                sCapHeight = reader.readInt16();
                usDefaultChar = (int) reader.readUInt16();
                usBreakChar = (int) reader.readUInt16();
                usMaxContext = (int) reader.readUInt16();

                // Versions 2, 3 and 4 share one layout. Only version 5 and later carry the optical
                // point sizes, for 100 bytes.
                if (getVersion() >= 5) {
                    usLowerOpticalPointSize = (int) reader.readUInt16();
                    usUpperOpticalPointSize = (int) reader.readUInt16();
                }
            }
        }

        // A table shorter than its version needs fails earlier with an index exception from the
        // reader. This check catches extra bytes, such as a 96-byte table marked version 1.
        if (reader.getPosition() != bytes.length) {
            throw new InvalidOperationException2("Incorrect length of 'OS/2' table");
        }
    }
}
