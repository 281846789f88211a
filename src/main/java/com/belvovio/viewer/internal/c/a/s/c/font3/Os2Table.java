/*
 * Holds the fields of an OpenType OS/2 table, reads them from a font stream and writes them back
 * in the same order. A table is either built with fixed default metrics by the first constructor,
 * or filled by read from the offset given to the second. The getters and setters change single
 * fields in between. The version field sets the layout both ways: a 78-byte base block, then 8
 * bytes of code page ranges from version 1 and 10 more bytes from version 2. copyFrom moves every
 * field except the version from another table.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

public class Os2Table extends TableBase3 {
    /**
     * Decides which optional blocks read fills and writeEntries emits. It is compared only after
     * masking to its unsigned 16-bit value.
     */
    private int version;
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
     * read fills exactly 10 bytes. writeEntries writes the whole array, so the written table holds
     * as many bytes as this array has.
     */
    private byte[] panose;
    /**
     * Four unsigned 32-bit values, kept as long so that values above Integer.MAX_VALUE stay
     * positive.
     */
    private long[] unicodeRanges;
    /**
     * Four bytes, read and written as one block, the same way as panose.
     */
    private byte[] vendorId;
    private int fsSelection;
    private int usFirstCharIndex;
    private int usLastCharIndex;
    private short sTypoAscender;
    private short sTypoDescender;
    private short sTypoLineGap;
    private int usWinAscent;
    private int usWinDescent;
    /**
     * Two unsigned 32-bit values that exist in the stream only from version 1; below that, read
     * sets both to zero.
     */
    private long[] codePageRanges;
    private short sxHeight;
    private short sCapHeight;
    private int usDefaultChar;
    private int usBreakChar;
    private int usMaxContext;

    /**
     * Gives a new table version 3 and a set of default metrics, so writeEntries can emit a
     * complete table with every optional block without reading a font. unicodeRanges entries 2 and
     * 3, vendorId, and the panose bytes other than 0 and 2 stay zero from the array allocation.
     */
    public Os2Table(FontTables container, TrueTypeFont font) {
        super(container, font);
        this.panose = new byte[10];
        this.unicodeRanges = new long[4];
        this.vendorId = new byte[4];
        this.codePageRanges = new long[2];
        // Version 3 is at least 2, so both version-gated blocks are written for a table built
        // here.
        version = 3;
        fsSelection = 64;
        fsType = 8;
        sCapHeight = 0;
        sFamilyClass = 0;
        sTypoAscender = 1434;
        sTypoDescender = (short) -410;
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
        ySubscriptYOffset = (short) 283;
        ySubscriptYSize = (short) 1331;
        ySuperscriptXOffset = 0;
        ySuperscriptXSize = 1434;
        ySuperscriptYOffset = (short) 977;
        ySuperscriptYSize = (short) 1331;
        codePageRanges[0] = 0;
        codePageRanges[1] = 0;
        unicodeRanges[0] = 0;
        unicodeRanges[1] = 0;
        panose[0] = 2;
        panose[2] = 5;
    }

    /**
     * Used for a table located in a font: the arrays get the sizes that read expects, and the
     * scalar fields stay zero until read fills them.
     */
    public Os2Table(GlyphNode node, long offset, long length, long chekSum) {
        super(node, offset, length, chekSum);
        this.panose = new byte[10];
        this.unicodeRanges = new long[4];
        this.vendorId = new byte[4];
        this.codePageRanges = new long[2];
    }

    public final short getXAvgCharWidth() {
        return xAvgCharWidth;
    }

    public final void setXAvgCharWidth(short value) {
        xAvgCharWidth = value;
    }

    public final int getUsWeightClass() {
        return usWeightClass;
    }

    public final void setUsWeightClass(int value) {
        usWeightClass = value;
    }

    public final int getUsWidthClass() {
        return usWidthClass;
    }

    public final void setUsWidthClass(int value) {
        usWidthClass = value;
    }

    public final int getFsType() {
        return fsType;
    }

    public final void setFsType(int value) {
        fsType = value;
    }

    public final short getYSubscriptXSize() {
        return ySubscriptXSize;
    }

    public final void setYSubscriptXSize(short value) {
        ySubscriptXSize = value;
    }

    public final short getYSubscriptYSize() {
        return ySubscriptYSize;
    }

    public final void setYSubscriptYSize(short value) {
        ySubscriptYSize = value;
    }

    public final short getYSubscriptXOffset() {
        return ySubscriptXOffset;
    }

    public final void setYSubscriptXOffset(short value) {
        ySubscriptXOffset = value;
    }

    public final short getYSubscriptYOffset() {
        return ySubscriptYOffset;
    }

    public final void setYSubscriptYOffset(short value) {
        ySubscriptYOffset = value;
    }

    public final short getYSuperscriptXSize() {
        return ySuperscriptXSize;
    }

    public final void setYSuperscriptXSize(short value) {
        ySuperscriptXSize = value;
    }

    public final short getYSuperscriptYSize() {
        return ySuperscriptYSize;
    }

    public final void setYSuperscriptYSize(short value) {
        ySuperscriptYSize = value;
    }

    public final short getYSuperscriptXOffset() {
        return ySuperscriptXOffset;
    }

    public final void setYSuperscriptXOffset(short value) {
        ySuperscriptXOffset = value;
    }

    public final short getYSuperscriptYOffset() {
        return ySuperscriptYOffset;
    }

    public final void setYSuperscriptYOffset(short value) {
        ySuperscriptYOffset = value;
    }

    public final short getYStrikeoutSize() {
        return yStrikeoutSize;
    }

    public final void setYStrikeoutSize(short value) {
        yStrikeoutSize = value;
    }

    public final short getYStrikeoutPosition() {
        return yStrikeoutPosition;
    }

    public final void setYStrikeoutPosition(short value) {
        yStrikeoutPosition = value;
    }

    /**
     * Returns the field itself, so changing its bytes changes what writeEntries emits.
     */
    public final byte[] getPanose() {
        return panose;
    }

    /**
     * Also the live array; read and copyFrom write into it element by element.
     */
    public final long[] getUnicodeRanges() {
        return unicodeRanges;
    }

    public final byte[] getVendorId() {
        return vendorId;
    }

    public final int getFsSelection() {
        return fsSelection;
    }

    public final void setFsSelection(int value) {
        fsSelection = value;
    }

    public final int getUsFirstCharIndex() {
        return usFirstCharIndex;
    }

    public final void setUsFirstCharIndex(int value) {
        usFirstCharIndex = value;
    }

    public final int getUsLastCharIndex() {
        return usLastCharIndex;
    }

    public final void setUsLastCharIndex(int value) {
        usLastCharIndex = value;
    }

    public final short getSTypoAscender() {
        return sTypoAscender;
    }

    public final void setSTypoAscender(short value) {
        sTypoAscender = value;
    }

    public final short getSTypoDescender() {
        return sTypoDescender;
    }

    public final void setSTypoDescender(short value) {
        sTypoDescender = value;
    }

    public final short getSTypoLineGap() {
        return sTypoLineGap;
    }

    public final void setSTypoLineGap(short value) {
        sTypoLineGap = value;
    }

    public final int getUsWinAscent() {
        return usWinAscent;
    }

    public final void setUsWinAscent(int value) {
        usWinAscent = value;
    }

    public final int getUsWinDescent() {
        return usWinDescent;
    }

    public final void setUsWinDescent(int value) {
        usWinDescent = value;
    }

    public final short getSxHeight() {
        return sxHeight;
    }

    public final void setSxHeight(short value) {
        sxHeight = value;
    }

    public final short getSCapHeight() {
        return sCapHeight;
    }

    public final void setSCapHeight(short value) {
        sCapHeight = value;
    }

    /**
     * The version is not copied, so the blocks written afterwards still depend on this table's own
     * version.
     */
    public final void copyFrom(Os2Table source) {
        xAvgCharWidth = source.xAvgCharWidth;
        usWeightClass = source.usWeightClass;
        usWidthClass = source.usWidthClass;
        fsType = source.fsType;
        ySubscriptXSize = source.ySubscriptXSize;
        ySubscriptYSize = source.ySubscriptYSize;
        ySubscriptXOffset = source.ySubscriptXOffset;
        ySubscriptYOffset = source.ySubscriptYOffset;
        ySuperscriptXSize = source.ySuperscriptXSize;
        ySuperscriptYSize = source.ySuperscriptYSize;
        ySuperscriptXOffset = source.ySuperscriptXOffset;
        ySuperscriptYOffset = source.ySuperscriptYOffset;
        yStrikeoutSize = source.yStrikeoutSize;
        yStrikeoutPosition = source.yStrikeoutPosition;
        sFamilyClass = source.sFamilyClass;
        // panose is assigned, not copied, so after this call both tables share one array and a
        // change through either getPanose shows in both.
        panose = source.panose;
        // unicodeRanges is copied element by element, so this table keeps its own array.
        unicodeRanges[0] = source.unicodeRanges[0];
        unicodeRanges[1] = source.unicodeRanges[1];
        unicodeRanges[2] = source.unicodeRanges[2];
        unicodeRanges[3] = source.unicodeRanges[3];
        // Like panose, vendorId becomes the same array object as in source.
        vendorId = source.vendorId;
        fsSelection = source.fsSelection;
        usFirstCharIndex = source.usFirstCharIndex;
        usLastCharIndex = source.usLastCharIndex;
        sTypoAscender = source.sTypoAscender;
        sTypoDescender = source.sTypoDescender;
        sTypoLineGap = source.sTypoLineGap;
        usWinAscent = source.usWinAscent;
        usWinDescent = source.usWinDescent;
        codePageRanges[0] = source.codePageRanges[0];
        codePageRanges[1] = source.codePageRanges[1];
        codePageRanges[0] = source.codePageRanges[0];
        codePageRanges[1] = source.codePageRanges[1];
        sxHeight = source.sxHeight;
        sCapHeight = source.sCapHeight;
        usDefaultChar = source.usDefaultChar;
        usBreakChar = source.usBreakChar;
        usMaxContext = source.usMaxContext;
    }

    @Override
    public void read(FontStreamReader streamReader) {
        // Reading always starts from the table offset, masked to unsigned 32 bits, whatever the
        // reader position was before.
        streamReader.seek(getOffset() & 0xffffffffL);
        version = streamReader.readUnsignedShort();
        // A masked version is never negative, so the base block is read for every version.
        if ((version & 0xffff) >= 0) {
            xAvgCharWidth = streamReader.readSignedShort();
            usWeightClass = streamReader.readUnsignedShort();
            usWidthClass = streamReader.readUnsignedShort();
            fsType = streamReader.readUnsignedShort();
            ySubscriptXSize = streamReader.readSignedShort();
            ySubscriptYSize = streamReader.readSignedShort();
            ySubscriptXOffset = streamReader.readSignedShort();
            ySubscriptYOffset = streamReader.readSignedShort();
            ySuperscriptXSize = streamReader.readSignedShort();
            ySuperscriptYSize = streamReader.readSignedShort();
            ySuperscriptXOffset = streamReader.readSignedShort();
            ySuperscriptYOffset = streamReader.readSignedShort();
            yStrikeoutSize = streamReader.readSignedShort();
            yStrikeoutPosition = streamReader.readSignedShort();
            sFamilyClass = streamReader.readSignedShort();
            // The 10 panose bytes and the four unicode range values sit between sFamilyClass and
            // vendorId; the order has to match writeEntries exactly.
            streamReader.readBytesInto(10, panose, 0);
            unicodeRanges[0] = streamReader.readUInt32();
            unicodeRanges[1] = streamReader.readUInt32();
            unicodeRanges[2] = streamReader.readUInt32();
            unicodeRanges[3] = streamReader.readUInt32();
            streamReader.readBytesInto(4, vendorId, 0);
            fsSelection = streamReader.readUnsignedShort();
            usFirstCharIndex = streamReader.readUnsignedShort();
            usLastCharIndex = streamReader.readUnsignedShort();
            sTypoAscender = streamReader.readSignedShort();
            sTypoDescender = streamReader.readSignedShort();
            sTypoLineGap = streamReader.readSignedShort();
            usWinAscent = streamReader.readUnsignedShort();
            usWinDescent = streamReader.readUnsignedShort();
        }
        // Example: a version 1 table is 78 base bytes plus these 8, which makes 86 bytes.
        if ((version & 0xffff) >= 1) {
            codePageRanges[0] = streamReader.readUInt32();
            codePageRanges[1] = streamReader.readUInt32();
        } else {
            codePageRanges[0] = 0;
            codePageRanges[1] = 0;
        }
        // Below version 2, these five fields are not touched and keep their previous values.
        if ((version & 0xffff) >= 2) {
            sxHeight = streamReader.readSignedShort();
            sCapHeight = streamReader.readSignedShort();
            usDefaultChar = streamReader.readUnsignedShort();
            usBreakChar = streamReader.readUnsignedShort();
            usMaxContext = streamReader.readUnsignedShort();
        }
        // The base class read runs only after every field of this table has been taken from the
        // stream.
        super.read(streamReader);
    }

    /**
     * Serializes the fields into a fresh buffer in the same order and with the same version gates
     * as read, then hands the buffer to writeBody.
     */
    @Override
    public void writeEntries(byte[][] glyphChunkStarts, long[] glyphChunkIndices, long[] offsets) {
        // A table that is not writable is left to the base class.
        if (isWritable()) {
            if ((this.version & 0xffff) >= 0) {
                BufferStream stream = new BufferStream();
                BinaryWriter writer = new BinaryWriter(stream, true);
                try {
                    // Each field is written with the width and signedness it was read with, so a
                    // read and write round trip keeps the byte layout.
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
                    writer.writeBytes(this.panose);
                    writer.writeUInt32(this.unicodeRanges[0]);
                    writer.writeUInt32(this.unicodeRanges[1]);
                    writer.writeUInt32(this.unicodeRanges[2]);
                    writer.writeUInt32(this.unicodeRanges[3]);
                    writer.writeBytes(this.vendorId);
                    writer.writeUInt16(this.fsSelection);
                    writer.writeUInt16(this.usFirstCharIndex);
                    writer.writeUInt16(this.usLastCharIndex);
                    writer.writeInt16(this.sTypoAscender);
                    writer.writeInt16(this.sTypoDescender);
                    writer.writeInt16(this.sTypoLineGap);
                    writer.writeUInt16(this.usWinAscent);
                    writer.writeUInt16(this.usWinDescent);
                    // Example: a version 2 or 3 table writes 78 + 8 + 10 = 96 bytes before
                    // writeBody.
                    if ((this.version & 0xffff) >= 1) {
                        writer.writeUInt32(this.codePageRanges[0]);
                        writer.writeUInt32(this.codePageRanges[1]);
                    }
                    if ((this.version & 0xffff) >= 2) {
                        writer.writeInt16(this.sxHeight);
                        writer.writeInt16(this.sCapHeight);
                        writer.writeUInt16(this.usDefaultChar);
                        writer.writeUInt16(this.usBreakChar);
                        writer.writeUInt16(this.usMaxContext);
                    }
                    // writeBody gets the writer, the stream and the three arrays from the caller,
                    // after all fields are in the stream.
                    writeBody(writer, stream, glyphChunkStarts, glyphChunkIndices, offsets);
                } finally {
                    // The writer is disposed in finally, so it is released even when a write or
                    // writeBody throws.
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } else {
                // Reached only if the version check fails, which the mask above never allows.
                super.writeEntries(glyphChunkStarts, glyphChunkIndices, offsets);
            }
        } else {
            super.writeEntries(glyphChunkStarts, glyphChunkIndices, offsets);
        }
    }
}
