/*
 * Models the OS/2 font table's fields. They are filled from fixed defaults, copied from another
 * OS/2 table by linkTo, taken from the hhea table by inheritMetrics, or parsed from a binary
 * reader by readContent, and readPaddedData writes them back out. readContent and readPaddedData
 * use the same field order and the same version gates (1, 2 and 5), so a table that is read and
 * then written as standalone keeps its layout. scaleMetrics rescales the size and position
 * metrics, which changes what a later write emits.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.system.io.MemoryStream;

public class Os2Table extends FontTableEntry {
    private int version;
    private short avgCharWidth;

    private int weightClass;
    private int widthClass;

    private int fsType;
    private short subscriptXSize;
    private short subscriptYSize;
    private short subscriptXOffset;
    private short subscriptYOffset;
    private short superscriptXSize;
    private short superscriptYSize;

    private short superscriptXOffset;
    private short superscriptYOffset;
    private short strikeoutSize;
    private short strikeoutPosition;
    private short familyClass;
    /**
     * Fixed-size arrays: panose holds 10 bytes, vendorId 4 bytes, and unicodeRange and
     * codePageRange hold 4 and 2 unsigned 32-bit values in longs; readContent and linkTo fill them
     * in place.
     */
    private byte[] panose = new byte[10];

    private long[] unicodeRange = new long[4];
    private byte[] vendorId = new byte[4];
    private int fsSelection;
    private int firstCharIndex;

    private int lastCharIndex;
    // vertical metrics
    private short typoAscender;
    private short typoDescender;
    private short typoLineGap;
    private int winAscent;
    private int winDescent;

    // code page range
    private long[] codePageRange = new long[2];
    // OS/2 v2.0 added metrics
    private short xHeight;
    private short capHeight;
    private int defaultChar;
    private int breakChar;

    private int maxContext;
    // OS/2 v5.0 added metrics
    int lowerOpticalPointSize;
    int upperOpticalPointSize;

    /**
     * TAG is the value tag() returns.
     */
    static final String TAG = "OS/2";
    static final String TAG_COPY = "os/2";

    /**
     * Defaults for a table built without source data. The panose entries other than 0 and 2, the
     * vendorId bytes, and unicodeRange[2] and [3] stay zero from their array initializers.
     */
    Os2Table(OpenTypeFont font, FontDictionary options) {
        super(font, options);
        version = 3;
        fsSelection = 64;
        fsType = 8;
        capHeight = 0;
        familyClass = 0;
        typoAscender = 1434;
        typoDescender = -410;
        typoLineGap = 205;
        xHeight = 1024;
        breakChar = 32;
        defaultChar = 0;
        firstCharIndex = 32;
        lastCharIndex = 0xFB02;
        maxContext = 0;
        weightClass = 400;
        widthClass = 5;
        winAscent = 1716;
        winDescent = 418;
        avgCharWidth = 1072;
        strikeoutPosition = 530;
        strikeoutSize = 102;
        subscriptXOffset = 0;
        subscriptXSize = 1434;
        subscriptYOffset = 283;
        subscriptYSize = 1331;
        superscriptXOffset = 0;
        superscriptXSize = 1434;
        superscriptYOffset = 977;
        superscriptYSize = 1331;
        codePageRange[0] = 0x00000000;
        codePageRange[1] = 0x00000000;
        unicodeRange[0] = 0x00000000;
        unicodeRange[1] = 0x00000000;
        panose[0] = 2;
        panose[2] = 5;
    }

    /**
     * For a table backed by font data; fields keep Java defaults until readContent runs.
     */
    Os2Table(FontTableSource tableSource, long offset, long

            length, long checksum) {
        super(tableSource, offset, length, checksum);
    }

    /**
     * Multiplies each size and offset metric by emSquareSize / typoAscender, so typoAscender
     * itself becomes about emSquareSize; the zero check keeps that ratio finite. Each compound
     * assignment narrows the float result back to the field's type, truncating toward zero. With
     * em 1000 and the default typoAscender 1434, the scale is about 0.6974 and typoDescender -410
     * becomes -285. capHeight, the ranges and the optical sizes are left unchanged.
     */
    void scaleMetrics(short emSquareSize) {
        if (typoAscender == 0) {
            return;
        }
        float unitsScale = (float) emSquareSize / (float) typoAscender;
        typoAscender *= unitsScale;
        typoDescender *= unitsScale;
        typoLineGap *= unitsScale;
        xHeight *= unitsScale;
        winAscent *= unitsScale;
        winDescent *= unitsScale;
        avgCharWidth *= unitsScale;
        strikeoutPosition *= unitsScale;
        strikeoutSize *= unitsScale;
        subscriptXOffset *= unitsScale;
        subscriptXSize *= unitsScale;
        subscriptYOffset *= unitsScale;
        subscriptYSize *= unitsScale;
        superscriptXOffset *= unitsScale;
        superscriptXSize *= unitsScale;
        superscriptYOffset *= unitsScale;
        superscriptYSize *= unitsScale;
    }


    public static String tag() {
        return TAG;
    }


    /**
     * Returns the version value: 3 from the default constructor, or whatever readContent or linkTo
     * stored.
     */
    public int getChecksum() {
        return this.version;
    }


    /**
     * Versions 0 through 5, the range whose fields readContent gates on.
     */
    public int[] getFormatVersions() {
        return new int[]{0, 1, 2, 3, 4, 5};
    }


    public short getAvgCharWidth() {
        return avgCharWidth;
    }


    public int getWeightClass() {
        return weightClass;
    }


    void setWeightClass(int value) {
        this.weightClass = value;
    }


    public int getWidthClass() {
        return widthClass;
    }


    public int getFsType() {
        return fsType;
    }


    void setFsType(int value) {
        this.fsType = value;
    }


    public short getSubscriptXSize() {
        return subscriptXSize;
    }


    public short getSubscriptYSize() {
        return subscriptYSize;
    }


    public short getSubscriptXOffset() {
        return subscriptXOffset;
    }


    public short getSubscriptYOffset() {
        return subscriptYOffset;
    }


    public short getSuperscriptXSize() {
        return superscriptXSize;
    }


    public short getSuperscriptYSize() {
        return superscriptYSize;
    }


    public short getSuperscriptXOffset() {
        return superscriptXOffset;
    }


    public short getSuperscriptYOffset() {
        return superscriptYOffset;
    }


    public short getStrikeoutSize() {
        return strikeoutSize;
    }


    public short getStrikeoutPosition() {
        return strikeoutPosition;
    }


    public short getFamilyClass() {
        return familyClass;
    }


    /**
     * Returns the internal array itself, so edits by the caller change this table and what
     * readPaddedData writes; getUnicodeRange, getVendorId and getCodePageRange do the same.
     */
    public byte[] getPanose() {
        return panose;
    }


    public long[] getUnicodeRange() {
        return unicodeRange;
    }


    public byte[] getVendorId() {
        return vendorId;
    }


    public int getFsSelection() {
        return fsSelection;
    }


    void setFsSelection(int value) {
        this.fsSelection = value;
    }


    public int getFirstCharIndex() {
        return firstCharIndex;
    }


    public int getLastCharIndex() {
        return lastCharIndex;
    }


    public short getTypoAscender() {
        return typoAscender;
    }


    void setTypoAscender(short value) {
        this.typoAscender = value;
    }


    public short getTypoDescender() {
        return typoDescender;
    }


    void setTypoDescender(short value) {
        this.typoDescender = value;
    }


    public short getTypoLineGap() {
        return typoLineGap;
    }


    public int getWinAscent() {
        return winAscent;
    }


    void setWinAscent(int value) {
        this.winAscent = value;
    }


    public int getWinDescent() {
        return winDescent;
    }


    void setWinDescent(int value) {
        this.winDescent = value;
    }


    public long[] getCodePageRange() {
        return codePageRange;
    }


    public short getXHeight() {
        return xHeight;
    }


    public short getCapHeight() {
        return capHeight;
    }


    void setCapHeight(short value) {
        this.capHeight = value;
    }


    public int getDefaultChar() {
        return defaultChar;
    }


    public int getBreakChar() {
        return breakChar;
    }


    public int getMaxContext() {
        return maxContext;
    }


    public int getLowerOpticalPointSize() {
        return lowerOpticalPointSize;
    }


    public int getUpperOpticalPointSize() {
        return upperOpticalPointSize;
    }


    /**
     * An fsType of 0 builds permissions with the no-argument constructor; any other value is
     * passed to the constructor.
     */
    public EmbeddingPermissions getRangeTable() {
        return (this.fsType == 0) ? new EmbeddingPermissions() : new EmbeddingPermissions(this.fsType);
    }

    void setFirstCharIndex(int value) {
        this.firstCharIndex = value;
    }

    void setLastCharIndex(int value) {
        this.lastCharIndex = value;
    }

    void setAvgCharWidth(short height) {
        this.avgCharWidth = height;
    }


    void setBreakChar(int spaceWidth) {
        this.breakChar = spaceWidth;
    }

    void setMaxContext(int maxVal) {
        this.maxContext = maxVal;
    }

    void setLowerOpticalPointSize(int lowerSize) {
        this.lowerOpticalPointSize = lowerSize;
    }

    void setUpperOpticalPointSize(int upperSize) {
        this.upperOpticalPointSize = upperSize;
    }

    /**
     * Copies every field from another OS/2 table. A null entry leaves this table unchanged, and an
     * entry that is not an Os2Table throws FontException2. Array contents go into this table's
     * existing array objects; the references themselves are never reassigned.
     */
    @Override
    void linkTo(FontTableEntry entry) {
        if (entry == null) {
            return; // nothing to do
        }
        Os2Table source = TypeHelper.as(entry, Os2Table.class);
        if (source == null) {
            throw new FontException2("Incorrect table  passed to copy in 'OS/2' table");
        }
        this.version = source.version;
        this.avgCharWidth = source.avgCharWidth;
        this.weightClass = source.weightClass;
        this.widthClass = source.widthClass;
        this.fsType = source.fsType;
        this.subscriptXSize = source.subscriptXSize;
        this.subscriptYSize = source.subscriptYSize;
        this.subscriptXOffset = source.subscriptXOffset;
        this.subscriptYOffset = source.subscriptYOffset;
        this.superscriptXSize = source.superscriptXSize;
        this.superscriptYSize = source.superscriptYSize;
        this.superscriptXOffset = source.superscriptXOffset;
        this.superscriptYOffset = source.superscriptYOffset;
        this.strikeoutSize = source.strikeoutSize;
        this.strikeoutPosition = source.strikeoutPosition;
        this.familyClass = source.familyClass;
        Array2.wrap(source.panose).copyTo(Array2.wrap(this.panose), 0);
        this.unicodeRange[0] = source.unicodeRange[0];
        this.unicodeRange[1] = source.unicodeRange[1];
        this.unicodeRange[2] = source.unicodeRange[2];
        this.unicodeRange[3] = source.unicodeRange[3];
        Array2.wrap(source.vendorId).copyTo(Array2.wrap(this.vendorId), 0);
        this.fsSelection = source.fsSelection;
        this.firstCharIndex = source.firstCharIndex;
        this.lastCharIndex = source.lastCharIndex;
        this.typoAscender = source.typoAscender;
        this.typoDescender = source.typoDescender;
        this.typoLineGap = source.typoLineGap;
        this.winAscent = source.winAscent;
        this.winDescent = source.winDescent;
        this.codePageRange[0] = source.codePageRange[0];
        this.codePageRange[1] = source.codePageRange[1];
        this.xHeight = source.xHeight;
        this.capHeight = source.capHeight;
        this.defaultChar = source.defaultChar;
        this.breakChar = source.breakChar;
        this.maxContext = source.maxContext;
        this.lowerOpticalPointSize = source.lowerOpticalPointSize;
        this.upperOpticalPointSize = source.upperOpticalPointSize;
    }

    /**
     * Replaces the typographic and Windows vertical metrics with the hhea ascender, descender and
     * line gap. winDescent stores the negated descender, so an hhea descender of -410 gives
     * winDescent 410 while typoDescender keeps the sign. getFont().getHhea() must be non-null.
     */
    void inheritMetrics() {
        HheaTable hheaTable = this.getFont().getHhea();

        this.typoAscender = hheaTable.getAscender();
        this.typoDescender = hheaTable.getDescender();
        this.typoLineGap = hheaTable.getLineGap();
        this.winAscent = hheaTable.getAscender();
        this.winDescent = (- hheaTable.getDescender());
    }

    @Override
    void readContent(BinaryReader reader) {
        // The offset is masked so it is treated as an unsigned 32-bit position.
        reader.seek(this.getOffset() & 0xFFFFFFFFL);

        this.version = reader.readUInt16();

        // The masked version is never negative, so this block is read for every version; it
        // consumes 78 bytes including the version.
        if ((this.version & 0xFFFF) >= 0) {
            this.avgCharWidth = reader.readInt16();
            this.weightClass = reader.readUInt16();
            this.widthClass = reader.readUInt16();
            this.fsType = reader.readUInt16();
            this.subscriptXSize = reader.readInt16();
            this.subscriptYSize = reader.readInt16();
            this.subscriptXOffset = reader.readInt16();
            this.subscriptYOffset = reader.readInt16();
            this.superscriptXSize = reader.readInt16();
            this.superscriptYSize = reader.readInt16();
            this.superscriptXOffset = reader.readInt16();
            this.superscriptYOffset = reader.readInt16();
            this.strikeoutSize = reader.readInt16();
            this.strikeoutPosition = reader.readInt16();
            this.familyClass = reader.readInt16();
            reader.readBytesInto(10, this.panose, 0);
            this.unicodeRange[0] = reader.readUInt32();
            this.unicodeRange[1] = reader.readUInt32();
            this.unicodeRange[2] = reader.readUInt32();
            this.unicodeRange[3] = reader.readUInt32();
            reader.readBytesInto(4, this.vendorId, 0);
            this.fsSelection = reader.readUInt16();
            this.firstCharIndex = reader.readUInt16();
            this.lastCharIndex = reader.readUInt16();

            this.typoAscender = reader.readInt16();
            this.typoDescender = reader.readInt16();
            this.typoLineGap = reader.readInt16();
            winAscent = reader.readUInt16();
            winDescent = reader.readUInt16();
        }


        // Version 1 and up adds the two code page words, 8 bytes for 86 in total; older tables get
        // zeros.
        if ((this.version & 0xFFFF) >= 1) {
            this.codePageRange[0] = reader.readUInt32();
            this.codePageRange[1] = reader.readUInt32();
        } else {
            this.codePageRange[0] = 0;
            this.codePageRange[1] = 0;
        }


        // Version 2 and up adds five 16-bit fields, 96 bytes in total. Versions 2 to 4 stop here,
        // leaving the optical sizes at their previous values.
        if ((this.version & 0xFFFF) >= 2) {
            this.xHeight = reader.readInt16();
            this.capHeight = reader.readInt16();
            this.defaultChar = reader.readUInt16();
            this.breakChar = reader.readUInt16();
            this.maxContext = reader.readUInt16();
        }

        // Version 5 adds the two optical point sizes, 100 bytes in total.
        if ((this.version & 0xFFFF) >= 5) {
            this.lowerOpticalPointSize = reader.readUInt16();
            this.upperOpticalPointSize = reader.readUInt16();
        }
        super.readContent(reader);
    }

    /**
     * When standalone, serialises the current field values big-endian in the same order and under
     * the same version gates as readContent, so a version 3 table writes 96 bytes. The bytes then
     * go to completeRead along with the caller's buffers; otherwise the base class handles the
     * table.
     */
    @Override
    void readPaddedData(byte[][] stringTableBuf, long[] tableOffsets, long[] tableLens) {
        if (isStandalone()) {
            if ((this.version & 0xFFFF) >= 0) {
                MemoryStream ms = new MemoryStream();
                BigEndianWriter writer = new BigEndianWriter(ms, true);

                try {
                    writer.writeUShort(this.version);
                    writer.writeShort(this.avgCharWidth);
                    writer.writeUShort(this.weightClass);
                    writer.writeUShort(this.widthClass);
                    writer.writeUShort(this.fsType);
                    writer.writeShort(this.subscriptXSize);
                    writer.writeShort(this.subscriptYSize);
                    writer.writeShort(this.subscriptXOffset);
                    writer.writeShort(this.subscriptYOffset);
                    writer.writeShort(this.superscriptXSize);
                    writer.writeShort(this.superscriptYSize);
                    writer.writeShort(this.superscriptXOffset);
                    writer.writeShort(this.superscriptYOffset);
                    writer.writeShort(this.strikeoutSize);
                    writer.writeShort(this.strikeoutPosition);
                    writer.writeShort(this.familyClass);
                    writer.writeBytes(this.panose);
                    writer.writeUInt32Alias(this.unicodeRange[0]);
                    writer.writeUInt32Alias(this.unicodeRange[1]);
                    writer.writeUInt32Alias(this.unicodeRange[2]);
                    writer.writeUInt32Alias(this.unicodeRange[3]);
                    writer.writeBytes(this.vendorId);
                    writer.writeUShort(this.fsSelection);
                    writer.writeUShort(this.firstCharIndex);
                    writer.writeUShort(this.lastCharIndex);
                    writer.writeShort(this.typoAscender);
                    writer.writeShort(this.typoDescender);
                    writer.writeShort(this.typoLineGap);
                    writer.writeUShort(this.winAscent);
                    writer.writeUShort(this.winDescent);

                    if ((this.version & 0xFFFF) >= 1) {
                        writer.writeUInt32Alias(this.codePageRange[0]);
                        writer.writeUInt32Alias(this.codePageRange[1]);
                    }

                    if ((this.version & 0xFFFF) >= 2) {
                        writer.writeShort(this.xHeight);
                        writer.writeShort(this.capHeight);
                        writer.writeUShort(this.defaultChar);
                        writer.writeUShort(this.breakChar);
                        writer.writeUShort(this.maxContext);
                    }

                    if ((this.version & 0xFFFF) >= 5) {
                        writer.writeUShort(this.lowerOpticalPointSize);
                        writer.writeUShort(this.upperOpticalPointSize);
                    }

                    this.completeRead(writer, ms, stringTableBuf, tableOffsets, tableLens);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } else {
                super.readPaddedData(stringTableBuf, tableOffsets, tableLens);
            }
        } else {
            super.readPaddedData(stringTableBuf, tableOffsets, tableLens);
        }
    }
}
