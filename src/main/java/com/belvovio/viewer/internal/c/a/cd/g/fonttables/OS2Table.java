/*
 * Holds the OS/2 table's metrics and flags. The builder constructor fills in defaults for a
 * version 3 table; the other constructor leaves the fields for initialize. initialize reads the
 * fields in a fixed order, starting at the table offset. The 78-byte base comes first, then the
 * code page ranges from version 1, five fields from version 2, and two optical sizes from version
 * 5. When the table owns its source, readData writes the same fields under the same version
 * checks, so the two methods must stay in step. copyFrom copies most fields from another table.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fonttables;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryWriter;
import com.belvovio.viewer.internal.font.opentype.closure.TtfFontBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.geometry5.PathNode;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class OS2Table extends FontTable {
    /**
     * Decides which blocks initialize reads and readData writes.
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
     * The arrays are sized to the 10 panose bytes, the four 32-bit range values and the 4 vendor
     * bytes that initialize reads into them.
     */
    private byte[] panose = new byte[10];
    /**
     * Held as longs because each value is read as an unsigned 32-bit integer.
     */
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
    private long[] ulCodePageRange = new long[2];
    private short sxHeight;
    private short sCapHeight;
    private int usDefaultChar;
    private int usBreakChar;
    private int usMaxContext;
    private int usLowerOpticalPointSize;
    private int usUpperOpticalPointSize;

    public OS2Table(FontTableSet parent, TtfFontBuilder builder) {
        super(parent, builder);
        // With version 3, readData writes the base block, the code page ranges and the version 2
        // block, but not the optical sizes.
        this.version = 3;
        this.fsSelection = 64;
        this.fsType = 8;
        this.sCapHeight = 0;
        this.sFamilyClass = 0;
        this.sTypoAscender = 1434;
        // The cast wraps 0xfe66 to -410.
        this.sTypoDescender = (short)(0xfe66);
        this.sTypoLineGap = 205;
        this.sxHeight = 1024;
        this.usBreakChar = 32; // ' '
        this.usDefaultChar = 0;
        this.usFirstCharIndex = 32;
        this.usLastCharIndex = 0xFB02;
        this.usMaxContext = 0;
        this.usWeightClass = 400;
        this.usWidthClass = 5; // medium
        this.usWinAscent = 1716;
        this.usWinDescent = 418;
        this.xAvgCharWidth = 1072;
        this.yStrikeoutPosition = 530;
        this.yStrikeoutSize = 102;
        this.ySubscriptXOffset = 0;
        this.ySubscriptXSize = 1434;
        this.ySubscriptYSize = 1331;
        this.ySubscriptYOffset = 283;
        this.ySuperscriptXOffset = 0;
        this.ySuperscriptXSize = 1434;
        this.ySuperscriptYOffset = 977;
        this.ySuperscriptYSize = 1331;
        // The arrays already start as zero; ulUnicodeRange[2] and [3] are not set here and stay
        // zero.
        this.ulCodePageRange[0] = 0;
        this.ulCodePageRange[1] = 0;
        this.ulUnicodeRange[0] = 0;
        this.ulUnicodeRange[1] = 0;
        this.panose[0] = 2; // latin text
        // The other eight panose bytes stay zero.
        this.panose[2] = 5;
    }

    /**
     * Fields keep zero or their array initializers until initialize reads them.
     */
    public OS2Table(PathNode parent, long tag, long offset, long length) {
        super(parent, tag, offset, length);
    }

    public final int getVersion() {
        return version;
    }

    public final void setFsType(int value) {
        fsType = value;
    }

    /**
     * Returns the table's own array, so changes a caller makes to it change the bytes readData
     * writes.
     */
    public final byte[] getVendorId() {
        return achVendId;
    }

    public final short getSTypoAscender() {
        return sTypoAscender;
    }

    public final short getSTypoDescender() {
        return sTypoDescender;
    }

    /**
     * panose and achVendId are assigned by reference, so this table and the source then share
     * those arrays. version and the two optical point sizes are not copied, so this table keeps
     * its own version gating.
     */
    public final void copyFrom(OS2Table source) {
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

        yStrikeoutPosition = source.yStrikeoutPosition;
        yStrikeoutSize = source.yStrikeoutSize;
        sFamilyClass = source.sFamilyClass;
        panose = source.panose;
        ulUnicodeRange[0] = source.ulUnicodeRange[0];
        ulUnicodeRange[1] = source.ulUnicodeRange[1];
        ulUnicodeRange[2] = source.ulUnicodeRange[2];
        ulUnicodeRange[3] = source.ulUnicodeRange[3];
        achVendId = source.achVendId;
        fsSelection = source.fsSelection;

        usFirstCharIndex = source.usFirstCharIndex;
        usLastCharIndex = source.usLastCharIndex;
        sTypoAscender = source.sTypoAscender;
        sTypoDescender = source.sTypoDescender;
        sTypoLineGap = source.sTypoLineGap;
        usWinAscent = source.usWinAscent;
        usWinDescent = source.usWinDescent;
        ulCodePageRange[0] = source.ulCodePageRange[0];
        ulCodePageRange[1] = source.ulCodePageRange[1];
        ulCodePageRange[0] = source.ulCodePageRange[0];
        ulCodePageRange[1] = source.ulCodePageRange[1];
        sxHeight = source.sxHeight;
        sCapHeight = source.sCapHeight;
        usDefaultChar = source.usDefaultChar;
        usBreakChar = source.usBreakChar;
        usMaxContext = source.usMaxContext;
    }

    @Override
    public void initialize(BinaryReader reader) {
        reader.setPosition(getOffset() & 0xFFFFFFFFl);
        version = reader.readUnsignedShort();
        if ((version & 0xFFFF) >= 0) {
            // The base block covers 78 bytes in all, counting the version: 11 signed and 6
            // unsigned 16-bit fields, 10 panose bytes, 16 bytes of Unicode ranges and 4 vendor
            // bytes.
            xAvgCharWidth = reader.readInt16();
            usWeightClass = reader.readUnsignedShort();
            usWidthClass = reader.readUnsignedShort();
            fsType = reader.readUnsignedShort();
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
            reader.readFully(10, panose, 0);
            ulUnicodeRange[0] = reader.readUnsignedInt();
            ulUnicodeRange[1] = reader.readUnsignedInt();
            ulUnicodeRange[2] = reader.readUnsignedInt();
            ulUnicodeRange[3] = reader.readUnsignedInt();
            reader.readFully(4, achVendId, 0);
            fsSelection = reader.readUnsignedShort();
            usFirstCharIndex = reader.readUnsignedShort();
            usLastCharIndex = reader.readUnsignedShort();
            sTypoAscender = reader.readInt16();
            sTypoDescender = reader.readInt16();
            sTypoLineGap = reader.readInt16();
            usWinAscent = reader.readUnsignedShort();
            usWinDescent = reader.readUnsignedShort();
        }

        if ((version & 0xFFFF) >= 1) {
            ulCodePageRange[0] = reader.readUnsignedInt();
            ulCodePageRange[1] = reader.readUnsignedInt();
        } else {
            ulCodePageRange[0] = 0;
            ulCodePageRange[1] = 0;
        }

        // Version 2 and above add 10 bytes, 96 in all. Versions 2 to 4 read exactly this layout;
        // version 5 adds two optical point size fields after it.
        if ((version & 0xFFFF) >= 2) {
            sxHeight = reader.readInt16();
            sCapHeight = reader.readInt16();
            usDefaultChar = reader.readUnsignedShort();
            usBreakChar = reader.readUnsignedShort();
            usMaxContext = reader.readUnsignedShort();
        }

        // Version 5 adds 4 bytes, 100 in all.
        if ((version & 0xFFFF) >= 5) {
            usLowerOpticalPointSize = reader.readUnsignedShort();
            usUpperOpticalPointSize = reader.readUnsignedShort();
        }
        // The base initialize runs only after every field has been read.
        super.initialize(reader);
    }

    @Override
    public void readData(byte[][] src, long[] srcOffsets, long[] srcLengths) {
        if (isOwnsSource()) {
            if ((version & 0xFFFF) >= 0) {
                ByteStream output = new ByteStream();
                BinaryWriter writer = new BinaryWriter(output, true);
                try {
                    // Writes the fields in the same order and under the same version checks as
                    // initialize, so a version 3 table produces the 96-byte layout.
                    writer.writeUnsignedShort(version);
                    writer.writeShort(xAvgCharWidth);
                    writer.writeUnsignedShort(usWeightClass);
                    writer.writeUnsignedShort(usWidthClass);
                    writer.writeUnsignedShort(fsType);
                    writer.writeShort(ySubscriptXSize);
                    writer.writeShort(ySubscriptYSize);
                    writer.writeShort(ySubscriptXOffset);
                    writer.writeShort(ySubscriptYOffset);
                    writer.writeShort(ySuperscriptXSize);
                    writer.writeShort(ySuperscriptYSize);
                    writer.writeShort(ySuperscriptXOffset);
                    writer.writeShort(ySuperscriptYOffset);
                    writer.writeShort(yStrikeoutSize);
                    writer.writeShort(yStrikeoutPosition);
                    writer.writeShort(sFamilyClass);
                    writer.writeBytes(panose);
                    writer.writeUInt32(ulUnicodeRange[0]);
                    writer.writeUInt32(ulUnicodeRange[1]);
                    writer.writeUInt32(ulUnicodeRange[2]);
                    writer.writeUInt32(ulUnicodeRange[3]);
                    writer.writeBytes(achVendId);
                    writer.writeUnsignedShort(fsSelection);
                    writer.writeUnsignedShort(usFirstCharIndex);
                    writer.writeUnsignedShort(usLastCharIndex);
                    writer.writeShort(sTypoAscender);
                    writer.writeShort(sTypoDescender);
                    writer.writeShort(sTypoLineGap);
                    writer.writeUnsignedShort(usWinAscent);
                    writer.writeUnsignedShort(usWinDescent);

                    if ((version & 0xFFFF) >= 1) {
                        writer.writeUInt32(ulCodePageRange[0]);
                        writer.writeUInt32(ulCodePageRange[1]);
                    }

                    if ((version & 0xFFFF) >= 2) {
                        writer.writeShort(sxHeight);
                        writer.writeShort(sCapHeight);
                        writer.writeUnsignedShort(usDefaultChar);
                        writer.writeUnsignedShort(usBreakChar);
                        writer.writeUnsignedShort(usMaxContext);
                    }

                    // These two fields are written only when version is at least 5, which matches
                    // the read side.
                    if ((version & 0xFFFF) >= 5) {
                        writer.writeUnsignedShort(usLowerOpticalPointSize);
                        writer.writeUnsignedShort(usUpperOpticalPointSize);
                    }
                    finishData(writer, output, src, srcOffsets, srcLengths);
                } finally {
                    if (writer != null)
                        writer.dispose();
                }
            } else
                super.readData(src, srcOffsets, srcLengths);
        } else
            super.readData(src, srcOffsets, srcLengths);
    }
}
