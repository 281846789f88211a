/*
 * Holds one font metrics header decoded field by field from a BinaryReader, in the fixed order the
 * constructor reads them. The low 16 bits of version decide how far reading goes: version 0 stops
 * after winDescent, version 1 adds the two code page ranges, and version 2 or higher also reads
 * xHeight through maxContext. Fields past the cut stay at Java's default 0. Values read with
 * readShort sit in short fields, those from readUnsignedInt in int fields and those from readLong
 * in long fields. getSelectionFlags turns selection bits into a separate small flag set.
 */
package com.belvovio.viewer.internal.c.a.n.internal.font;

import com.belvovio.viewer.internal.core.ported.net.internal.utils.BinaryReader;

public class FontTableHeader {
    public int version;
    public short averageCharWidth;
    public int weightClass;
    public int widthClass;
    public int embeddingFlags;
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
    public int selection;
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

    // Remaps bits 0, 1, 4 and 5 of the selection field.
    public int getSelectionFlags() {
        // Bit 0 (1) becomes 2, bit 1 (2) becomes 4, bit 4 (16) becomes 8 and bit 5 (32) becomes 1;
        // all other bits are dropped. For example selection 0x21 gives 2 | 1 = 3, and 0x12 gives 4
        // | 8 = 12.
        return 0 | (((this.selection & 65535) & 1) != 0 ? 2 : 0) | ((((this.selection & 65535) & 2) != 0 ? 2 : 0) << 1) | ((((this.selection & 65535) & 16) != 0 ? 2 : 0) << 2) | ((((this.selection & 65535) & 32) != 0 ? 1 : 0) << 0);
    }

    /**
     * The reader must sit at the header's first field; the constructor advances it past every
     * field it reads and nothing more.
     */
    public FontTableHeader(BinaryReader binaryReader) {
        this.version = binaryReader.readUnsignedInt();
        this.averageCharWidth = binaryReader.readShort();
        this.weightClass = binaryReader.readUnsignedInt();
        this.widthClass = binaryReader.readUnsignedInt();
        this.embeddingFlags = binaryReader.readUnsignedInt();
        this.subscriptXSize = binaryReader.readShort();
        this.subscriptYSize = binaryReader.readShort();
        this.subscriptXOffset = binaryReader.readShort();
        this.subscriptYOffset = binaryReader.readShort();
        this.superscriptXSize = binaryReader.readShort();
        this.superscriptYSize = binaryReader.readShort();
        this.superscriptXOffset = binaryReader.readShort();
        this.superscriptYOffset = binaryReader.readShort();
        this.strikeoutSize = binaryReader.readShort();
        this.strikeoutPosition = binaryReader.readShort();
        this.familyClass = binaryReader.readShort();
        // panose and vendorId are raw byte arrays of fixed length, 10 and 4, held exactly as read.
        this.panose = binaryReader.readBytes(10);
        this.unicodeRange1 = binaryReader.readLong();
        this.unicodeRange2 = binaryReader.readLong();
        this.unicodeRange3 = binaryReader.readLong();
        this.unicodeRange4 = binaryReader.readLong();
        this.vendorId = binaryReader.readBytes(4);
        this.selection = binaryReader.readUnsignedInt();
        this.firstCharIndex = binaryReader.readUnsignedInt();
        this.lastCharIndex = binaryReader.readUnsignedInt();
        this.typoAscender = binaryReader.readShort();
        this.typoDescender = binaryReader.readShort();
        this.typoLineGap = binaryReader.readShort();
        this.winAscent = binaryReader.readUnsignedInt();
        this.winDescent = binaryReader.readUnsignedInt();
        // Masking with 65535 ignores any higher bits of version, so only its low half gates the
        // optional fields that follow.
        if ((this.version & 65535) <= 0) {
            return;
        }
        this.codePageRange1 = binaryReader.readLong();
        this.codePageRange2 = binaryReader.readLong();
        if ((this.version & 65535) <= 1) {
            return;
        }
        this.xHeight = binaryReader.readShort();
        this.capHeight = binaryReader.readShort();
        this.defaultChar = binaryReader.readUnsignedInt();
        this.breakChar = binaryReader.readUnsignedInt();
        this.maxContext = binaryReader.readUnsignedInt();
    }
}
