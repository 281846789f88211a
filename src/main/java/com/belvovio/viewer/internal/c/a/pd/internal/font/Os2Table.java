/*
 * Holds the fields of the OpenType OS/2 table and moves them between a font file, a copy of
 * another table and a set of built-in defaults. A table is either located in a font (second
 * constructor) and filled by parseContent, or created for a generated font (first constructor)
 * with fixed defaults that scale, inheritMetrics and the setters then adjust. readDecoded writes
 * the fields back in exactly the order parseContent reads them, using the same version thresholds,
 * so the two methods must change together. The version field decides which optional blocks exist
 * on both paths.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

public class Os2Table extends FontTable {


    /**
     * Table version as read by parseContent, or 3 by default. Only the thresholds 1, 2 and 5
     * matter to parsing and writing, so versions 3 and 4 have the same 96-byte layout as version 2
     * here.
     */
    private int
            version;
    private short xAvgCharWidth;
    private int usWeightClass;
    private int usWidthClass;
    private int fsType;
    private short ySubscriptXSize;
    private short ySubscriptYSize;
    private short ySubscriptXOffset;
    private short ySubscriptYOffset;
    private short ySuperscriptXSize;
    private short ySuperscriptYSize;
    private short ySuperscriptXOffset;
    private short ySuperscriptYOffset;
    private short yStrikeoutSize;
    private short yStrikeoutPosition;
    private short sFamilyClass;
    /**
     * Fixed-length byte and word arrays. copyFrom copies into these existing instances, while
     * setPanose and setUlUnicodeRange replace the reference itself.
     */
    private byte[] panose = new byte[10];
    private long[] ulUnicodeRange = new long[4];
    private byte[] achVendId = new byte[4];
    private int fsSelection;
    private int usFirstCharIndex;
    private int usLastCharIndex;

    private short sTypoAscender;

    private short sTypoDescender;

    private short sTypoLineGap;
    private int usWinAscent;
    private int usWinDescent;
    private long[] ulCodePageRange = new long[2]; //Version 1 and later
    private short sxHeight; //Version 2 and later
    private short sCapHeight; //Version 2 and later
    private int usDefaultChar; //Version 2 and later
    private int usBreakChar; //Version 2 and later
    private int usMaxContext; //Version 2 and later
    /**
     * Filled only when the version is 5 or higher; otherwise they keep their previous value, which
     * is zero for a new table.
     */
    int ulLowerOpticalPointSize; //Version 5
    int ulUpperOpticalPointSize; //Version 5

    /**
     * Builds a table for a generated font from fixed default values rather than from font data.
     * The panose bytes other than 0 and 2, achVendId and the upper two Unicode range words stay
     * zero from array initialisation. With version 3, readDecoded writes 96 bytes, including the
     * version 2 block but not the optical sizes.
     */
    Os2Table(TrueTypeFont3 font, TrueTypeFont ttf) {
        super(font, ttf);
        version = 0x00000003;
        fsSelection = 64;
        fsType = 0x0008;
        sCapHeight = 0;
        sFamilyClass = 0x0000;
        sTypoAscender = 1434;
        sTypoDescender = -410;
        sTypoLineGap = 205;
        sxHeight = 1024;
        usBreakChar = 32;
        usDefaultChar = 0;
        usFirstCharIndex = 32;
        usLastCharIndex = 64258;
        usMaxContext = 0;
        usWeightClass = 400;
        usWidthClass = 5;
        usWinAscent = 1716;
        usWinDescent = 418;
        xAvgCharWidth = 1072;
        yStrikeoutPosition = 530;
        yStrikeoutSize = 102;
        ySubscriptXOffset = 0;
        ySubscriptXSize = 1434;
        ySubscriptYOffset = 283;
        ySubscriptYSize = 1331;
        ySuperscriptXOffset = 0;
        ySuperscriptXSize = 1434;
        ySuperscriptYOffset = 977;
        ySuperscriptYSize = 1331;
        ulCodePageRange[0] = 0x00000000;
        ulCodePageRange[1] = 0x00000000;
        ulUnicodeRange[0] = 0x00000000;
        ulUnicodeRange[1] = 0x00000000;
        panose[0] = 0x02;
        panose[2] = 0x05;
    }

    /**
     * Describes a table found in a font file; every field keeps its Java default until
     * parseContent reads it.
     */
    Os2Table(PathNode pathNode, long offset, long length, long checksum) {
        super(pathNode, offset, length, checksum);
    }


    /**
     * Scales the vertical and size metrics so that sTypoAscender becomes scaleFactor. The cap
     * height is left as it is.
     */
    void scale(short scaleFactor) {
        // A zero ascender would make the factor a division by zero, so the metrics are left
        // unchanged.
        if (sTypoAscender == 0) return;
        // Each compound assignment narrows the float product back to the field's type, truncating
        // toward zero. Example: scaleFactor 717 with ascender 1434 gives factor 0.5, so a
        // descender of -410 becomes -205, usWinAscent 1716 becomes 858 and yStrikeoutPosition 530
        // becomes 265. Weight, width, flags, panose and the character ranges are not touched.
        float factor = scaleFactor / (float) sTypoAscender;
        sTypoAscender *= factor;
        sTypoDescender *= factor;
        sTypoLineGap *= factor;
        sxHeight *= factor;
        usWinAscent *= factor;
        usWinDescent *= factor;
        xAvgCharWidth *= factor;
        yStrikeoutPosition *= factor;
        yStrikeoutSize *= factor;
        ySubscriptXOffset *= factor;
        ySubscriptXSize *= factor;
        ySubscriptYOffset *= factor;
        ySubscriptYSize *= factor;
        ySuperscriptXOffset *= factor;
        ySuperscriptXSize *= factor;
        ySuperscriptYOffset *= factor;
        ySuperscriptYSize *= factor;
    }


    public static String getTag() {
        return TAG;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Returns a new array on each call, so callers may change it without affecting the table.
     */
    public int[] getValidVersions() {
        return new int[] { 0x0000, 0x0001, 0x0002, 0x0003, 0x0004, 0x0005 };
    }


    public short getXAvgCharWidth() {
        return xAvgCharWidth;
    }

    public int getUsWeightClass() {
        return usWeightClass;
    }

    void setUsWeightClass(int usWeightClass) {
        this.usWeightClass = usWeightClass;
    }

    public int getUsWidthClass() {
        return usWidthClass;
    }

    void setUsWidthClass(int usWidthClass) {
        this.usWidthClass = usWidthClass;
    }

    public int getFsType() {
        return fsType;
    }

    void setFsType(int fsType) {
        this.fsType = fsType;
    }

    public short getYSubscriptXSize() {
        return ySubscriptXSize;
    }

    public short getYSubscriptYSize() {
        return ySubscriptYSize;
    }

    public short getYSubscriptXOffset() {
        return ySubscriptXOffset;
    }

    public short getYSubscriptYOffset() {
        return ySubscriptYOffset;
    }

    public short getYSuperscriptXSize() {
        return ySuperscriptXSize;
    }

    public short getYSuperscriptYSize() {
        return ySuperscriptYSize;
    }

    public short getYSuperscriptXOffset() {
        return ySuperscriptXOffset;
    }

    public short getYSuperscriptYOffset() {
        return ySuperscriptYOffset;
    }

    public short getYStrikeoutSize() {
        return yStrikeoutSize;
    }

    public short getYStrikeoutPosition() {
        return yStrikeoutPosition;
    }

    public short getSFamilyClass() {
        return sFamilyClass;
    }

    /**
     * Returns the table's own array, not a copy; changes made through it show up when readDecoded
     * writes the table.
     */
    public byte[] getPanose() {
        return panose;
    }

    void setPanose(byte[] panose) {
        this.panose = panose;
    }

    /**
     * Returns the live array; changing a word here changes what readDecoded writes.
     */
    public long[] getUlUnicodeRange() {
        return ulUnicodeRange;
    }

    /**
     * Rejects any length other than 4 because copyFrom, parseContent and readDecoded index words 0
     * to 3 of this array.
     */
    void setUlUnicodeRange(long[] ulUnicodeRange) {
        if (ulUnicodeRange.length != 4)
            throw new FontException("Incorrect size of Unicode range array");

        this.ulUnicodeRange = ulUnicodeRange;
    }

    /**
     * Returns the live four-byte array that parseContent fills and readDecoded writes.
     */
    public byte[] getAchVendId() {
        return achVendId;
    }

    public int getFsSelection() {
        return fsSelection;
    }

    void setFsSelection(int fsSelection) {
        this.fsSelection = fsSelection;
    }

    public int getUsFirstCharIndex() {
        return usFirstCharIndex;
    }

    public int getUsLastCharIndex() {
        return usLastCharIndex;
    }

    public short getSTypoAscender() {
        return sTypoAscender;
    }

    void setSTypoAscender(short sTypoAscender) {
        this.sTypoAscender = sTypoAscender;
    }

    public short getSTypoDescender() {
        return sTypoDescender;
    }

    void setSTypoDescender(short sTypoDescender) {
        this.sTypoDescender = sTypoDescender;
    }

    public short getSTypoLineGap() {
        return sTypoLineGap;
    }

    public int getUsWinAscent() {
        return usWinAscent;
    }

    void setUsWinAscent(int usWinAscent) {
        this.usWinAscent = usWinAscent;
    }

    public int getUsWinDescent() {
        return usWinDescent;
    }

    void setUsWinDescent(int usWinDescent) {
        this.usWinDescent = usWinDescent;
    }

    /**
     * Returns the live two-word array; parseContent zeroes it for version 0 tables.
     */
    public long[] getUlCodePageRange() {
        return ulCodePageRange;
    }

    public short getSxHeight() {
        return sxHeight;
    }

    void setSxHeight(short sxHeight) {
        this.sxHeight = sxHeight;
    }

    public short getSCapHeight() {
        return sCapHeight;
    }

    void setSCapHeight(short sCapHeight) {
        this.sCapHeight = sCapHeight;
    }

    public int getUsDefaultChar() {
        return usDefaultChar;
    }

    public int getUsBreakChar() {
        return usBreakChar;
    }

    public int getUsMaxContext() {
        return usMaxContext;
    }

    public int getUlLowerOpticalPointSize() {
        return ulLowerOpticalPointSize;
    }

    public int getUlUpperOpticalPointSize() {
        return ulUpperOpticalPointSize;
    }

    /**
     * A zero fsType selects the no-argument FsTypeInfo; any other value is passed on as the flag
     * bits.
     */
    public FsTypeInfo createFsTypeInfo() {
        return fsType == 0x0000 ? new FsTypeInfo() : new FsTypeInfo(fsType);
    }

    void setUsFirstCharIndex(int value) {
        usFirstCharIndex = value;
    }

    void setUsLastCharIndex(int value) {
        usLastCharIndex = value;
    }

    void setSCapHeight2(short value) {
        sCapHeight = value;
    }

    void setUsBreakChar(int value) {
        usBreakChar = value;
    }

    void setXAvgCharWidth(short value) {
        xAvgCharWidth = value;
    }

    void setUsMaxContext(int value) {
        usMaxContext = value;
    }

    void setUlLowerOpticalPointSize(int value) {
        ulLowerOpticalPointSize = value;
    }

    void setUlUpperOpticalPointSize(int value) {
        ulUpperOpticalPointSize = value;
    }

    @Override
    void copyFrom(FontTable fontTable) {
        // A null source is ignored and leaves this table unchanged.
        if (fontTable == null) return;
        // When the cast yields null, copying stops with an exception before any field has changed.
        Os2Table table = TypeHelper.cast(fontTable, Os2Table.class);
        if (table == null) throw new FontException2("Incorrect table " + " passed to copy in 'OS/2' table");
        this.version = table.version;
        this.xAvgCharWidth = table.xAvgCharWidth;
        this.usWeightClass = table.usWeightClass;
        this.usWidthClass = table.usWidthClass;
        this.fsType = table.fsType;
        this.ySubscriptXSize = table.ySubscriptXSize;
        this.ySubscriptYSize = table.ySubscriptYSize;
        this.ySubscriptXOffset = table.ySubscriptXOffset;
        this.ySubscriptYOffset = table.ySubscriptYOffset;
        this.ySuperscriptXSize = table.ySuperscriptXSize;
        this.ySuperscriptYSize = table.ySuperscriptYSize;
        this.ySuperscriptXOffset = table.ySuperscriptXOffset;
        this.ySuperscriptYOffset = table.ySuperscriptYOffset;
        this.yStrikeoutSize = table.yStrikeoutSize;
        this.yStrikeoutPosition = table.yStrikeoutPosition;
        this.sFamilyClass = table.sFamilyClass;
        // Array contents are copied into this table's existing arrays, so this table keeps its own
        // array instances instead of taking the source's.
        ArrayUtil.asBuffer(table.panose).copyTo(ArrayUtil.asBuffer(this.panose), 0);
        this.ulUnicodeRange[0] = table.ulUnicodeRange[0];
        this.ulUnicodeRange[1] = table.ulUnicodeRange[1];
        this.ulUnicodeRange[2] = table.ulUnicodeRange[2];
        this.ulUnicodeRange[3] = table.ulUnicodeRange[3];
        ArrayUtil.asBuffer(table.achVendId).copyTo(ArrayUtil.asBuffer(this.achVendId), 0);
        this.fsSelection = table.fsSelection;
        this.usFirstCharIndex = table.usFirstCharIndex;
        this.usLastCharIndex = table.usLastCharIndex;
        this.sTypoAscender = table.sTypoAscender;
        this.sTypoDescender = table.sTypoDescender;
        this.sTypoLineGap = table.sTypoLineGap;
        this.usWinAscent = table.usWinAscent;
        this.usWinDescent = table.usWinDescent;
        this.ulCodePageRange[0] = table.ulCodePageRange[0];
        this.ulCodePageRange[1] = table.ulCodePageRange[1];
        this.sxHeight = table.sxHeight;
        this.sCapHeight = table.sCapHeight;
        this.usDefaultChar = table.usDefaultChar;
        this.usBreakChar = table.usBreakChar;
        this.usMaxContext = table.usMaxContext;
        this.ulLowerOpticalPointSize = table.ulLowerOpticalPointSize;
        this.ulUpperOpticalPointSize = table.ulUpperOpticalPointSize;
    }

    void inheritMetrics() {
        // Needs getFont() to return a font whose hhea table is available; all typo and win metrics
        // are then taken from it.
        HheaTable hhea = getFont().getHhea();

        sTypoAscender = hhea.getAscender();
        sTypoDescender = hhea.getDescender();
        sTypoLineGap = hhea.getLineGap();
        usWinAscent = hhea.getAscender();
        // The sign is flipped because usWinDescent is kept as a positive distance: an hhea
        // descender of -418 gives 418.
        usWinDescent = -hhea.getDescender();
    }


    @Override
    void parseContent(FontDataReader reader) {

        // The offset is masked to its low 32 bits so that it is treated as an unsigned 32-bit file
        // position.
        reader.seek(getOffset() & 0xffffffffL);
        // Read as an unsigned 16-bit value; it decides how many of the following blocks exist.
        version = reader.readUInt16();

        // The masked version is never negative, so this base block, 78 bytes counting the version,
        // is read for every table.
        if ((version & 0xffff) >= 0x0000) {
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
            // Field order here is the order in the font data; readDecoded must write in the same
            // order.
            reader.readBytes(10, panose, 0);
            ulUnicodeRange[0] = reader.readUInt32();
            ulUnicodeRange[1] = reader.readUInt32();
            ulUnicodeRange[2] = reader.readUInt32();
            ulUnicodeRange[3] = reader.readUInt32();
            reader.readBytes(4, achVendId, 0);
            fsSelection = reader.readUInt16();
            usFirstCharIndex = reader.readUInt16();
            usLastCharIndex = reader.readUInt16();
            sTypoAscender = reader.readInt16();
            sTypoDescender = reader.readInt16();
            sTypoLineGap = reader.readInt16();
            usWinAscent = reader.readUInt16();
            usWinDescent = reader.readUInt16();
        }

        // Version 1 and later add 8 bytes of code page ranges (86 bytes in total); older tables
        // get zeroed ranges so that a value from the defaults or an earlier parse does not remain.
        if ((version & 0xffff) >= 0x0001) {
            ulCodePageRange[0] = reader.readUInt32();
            ulCodePageRange[1] = reader.readUInt32();
        } else {
            ulCodePageRange[0] = 0;
            ulCodePageRange[1] = 0;
        }

        // Version 2 and later add 10 bytes (96 in total). Below version 2 these five fields are
        // not reset and keep their earlier values.
        if ((version & 0xffff) >= 0x0002) {
            sxHeight = reader.readInt16();
            sCapHeight = reader.readInt16();
            usDefaultChar = reader.readUInt16();
            usBreakChar = reader.readUInt16();
            usMaxContext = reader.readUInt16();
        }

        // Version 5 adds the two optical point sizes, 4 bytes, for 100 bytes in total.
        if ((version & 0xffff) >= 0x0005) {
            ulLowerOpticalPointSize = reader.readUInt16();
            ulUpperOpticalPointSize = reader.readUInt16();
        }

        // The base class parse runs only after every field of this table has been read.
        super.parseContent(reader);
    }

    @Override
    void readDecoded(byte[][] decodedBuffers, long[] decodedOffsets, long[] decodedLengths) {

        // Only raw-data tables are rebuilt from the fields; anything else is left to the base
        // class.
        if (isRawData()) {

            // The masked version is never negative, so this branch is taken for every version.
            if ((version & 0xffff) >= 0x0000) {
                MemoryStream2 stream = new MemoryStream2();
                FontDataWriter writer = new FontDataWriter(stream, true);
                try {
                    // Writes the same fields in the same order, with the same signed or unsigned
                    // widths, that parseContent reads, so a parsed table written back keeps its
                    // layout.
                    writer.writeUInt16(this.version);
                    writer.writeInt16(this.xAvgCharWidth);
                    writer.writeUInt16(this.usWeightClass);
                    writer.writeUInt16(this.usWidthClass);
                    writer.writeUInt16(this.fsType);
                    writer.writeInt16(this.ySubscriptXSize);
                    writer.writeInt16(this.ySubscriptYSize);
                    writer.writeInt16(this.ySubscriptXOffset);
                    writer.writeInt16(this.ySubscriptYOffset);
                    writer.writeInt16(this.ySuperscriptXSize);
                    writer.writeInt16(this.ySuperscriptYSize);
                    writer.writeInt16(this.ySuperscriptXOffset);
                    writer.writeInt16(this.ySuperscriptYOffset);
                    writer.writeInt16(this.yStrikeoutSize);
                    writer.writeInt16(this.yStrikeoutPosition);
                    writer.writeInt16(this.sFamilyClass);
                    writer.writeBytes(panose);
                    // Each Unicode range word is written as a 32-bit value through writeOffset32,
                    // matching the readUInt32 calls in parseContent.
                    writer.writeOffset32(this.ulUnicodeRange[0]);
                    writer.writeOffset32(this.ulUnicodeRange[1]);
                    writer.writeOffset32(this.ulUnicodeRange[2]);
                    writer.writeOffset32(this.ulUnicodeRange[3]);
                    writer.writeBytes(this.achVendId);
                    writer.writeUInt16(this.fsSelection);
                    writer.writeUInt16(this.usFirstCharIndex);
                    writer.writeUInt16(this.usLastCharIndex);
                    writer.writeInt16(this.sTypoAscender);
                    writer.writeInt16(this.sTypoDescender);
                    writer.writeInt16(this.sTypoLineGap);
                    writer.writeUInt16(this.usWinAscent);
                    writer.writeUInt16(this.usWinDescent);

                    // The same version thresholds as in parseContent decide which blocks are
                    // written; for example, version 3 stops after the version 2 block at 96 bytes.
                    if ((version & 0xffff) >= 0x0001) {
                        writer.writeOffset32(this.ulCodePageRange[0]);
                        writer.writeOffset32(this.ulCodePageRange[1]);
                    }

                    if ((version & 0xffff) >= 0x0002) {
                        writer.writeInt16(this.sxHeight);
                        writer.writeInt16(this.sCapHeight);
                        writer.writeUInt16(this.usDefaultChar);
                        writer.writeUInt16(this.usBreakChar);
                        writer.writeUInt16(this.usMaxContext);
                    }

                    if ((version & 0xffff) >= 0x0005) {
                        writer.writeUInt16(this.ulLowerOpticalPointSize);
                        writer.writeUInt16(this.ulUpperOpticalPointSize);
                    }

                    // Called only after the last optional block, so the stream holds the complete
                    // table.
                    finishStream(writer, stream, decodedBuffers, decodedOffsets, decodedLengths);
                } finally {
                    // The writer is disposed even when a write throws.
                    if (writer != null) writer.dispose();
                }
            } else {
                super.readDecoded(decodedBuffers, decodedOffsets, decodedLengths);
            }
        } else {
            super.readDecoded(decodedBuffers, decodedOffsets, decodedLengths);
        }
    }


    /**
     * Table tag returned by getTag; ALT_TAG is the same tag in lower case.
     */
    final static String TAG = "OS/2";
    final static String ALT_TAG = "os/2";
}
