/*
 * Parses an OS/2 font table from the reader into public fields in a single constructor pass, and
 * derives a compact style bitmask from the selection flags.
 */
package com.belvovio.viewer.internal.font.cache2;

import com.belvovio.viewer.internal.shared.common.engine.rendering.fontsupport.AdaptiveResampler;

/**
 * OS/2 font table.
 */
public class FontOs2Table {
    public int tableVersion;

    public short weightClass;

    public int unicodeRange1;
    public int unicodeRange2;
    public int unicodeRange3;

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

    public byte[] panose; // A 10-byte series of numbers

    public long rangeLow;  // these 4 make up 16 bytes of bit flags. 128 bits
    public long rangeMid;
    public long rangeHigh;
    public long rangeTop;

    public byte[] vendorId; // tag of vendor - 4 letters

    public int selectionFlags;

    public int firstCharIndex;
    public int lastCharIndex;

    public short typoAscender;
    public short typoDescender;
    public short typoLineGap;

    public int winAscent;
    public int winDescent;

    public long codePageLow;
    public long codePageHigh;

    public short xHeight;
    public short capHeight;

    public int defaultChar;
    public int breakChar;
    public int maxContext;

    /**
     * Remaps four selection bits: value 1 sets 2, 2 sets 4, 16 sets 8 and 32 sets 1, and other
     * bits are dropped. For selectionFlags 0x21 the result is 2 | 1 = 3.
     */
    public final int getStyleFlags() {
        int code_page = 0;
        code_page |= (selectionFlags & 0xffff & 1) != 0 ? 2 : 0;
        code_page |= (selectionFlags & 0xffff & 2) != 0 ? 4 : 0;
        code_page |= (selectionFlags & 0xffff & 16) != 0 ? 8 : 0;
        code_page |= (selectionFlags & 0xffff & 32) != 0 ? 1 : 0;
        return code_page;
    }

    /**
     * Reads the fields strictly in declaration order; each read advances the stream, so changing
     * the order misaligns every following field.
     */
    public FontOs2Table(AdaptiveResampler reader) {
        tableVersion = reader.readUInt16();
        weightClass = reader.readInt16();
        unicodeRange1 = reader.readUInt16();
        unicodeRange2 = reader.readUInt16();
        unicodeRange3 = reader.readUInt16();
        subscriptXSize = reader.readInt16();
        subscriptYSize = reader.readInt16();
        subscriptXOffset = reader.readInt16();
        subscriptYOffset = reader.readInt16();
        superscriptXSize = reader.readInt16();
        superscriptYSize = reader.readInt16();
        superscriptXOffset = reader.readInt16();
        superscriptYOffset = reader.readInt16();
        strikeoutSize = reader.readInt16();
        strikeoutPosition = reader.readInt16();
        familyClass = reader.readInt16();
        // The fixed-length byte blocks, 10 bytes here and 4 for vendorId below, keep the numeric
        // reads that follow aligned.
        panose = reader.readBytes(10);
        rangeLow = reader.readUInt32();
        rangeMid = reader.readUInt32();
        rangeHigh = reader.readUInt32();
        rangeTop = reader.readUInt32();
        vendorId = reader.readBytes(4);
        selectionFlags = reader.readUInt16();
        firstCharIndex = reader.readUInt16();
        lastCharIndex = reader.readUInt16();

        typoAscender = reader.readInt16();
        typoDescender = reader.readInt16();
        typoLineGap = reader.readInt16();

        winAscent = reader.readUInt16();
        winDescent = reader.readUInt16();

        // Code page words are read only from table version 1 on; older tables get 0 for both and
        // no bytes are read. The mask treats the version as unsigned.
        if ((tableVersion & 0xffff) >= 1) {
            codePageLow = reader.readUInt32();
            codePageHigh = reader.readUInt32();
        } else {
            codePageLow = 0;
            codePageHigh = 0;
        }

        // Version 2 and later add five more fields; for earlier versions they are not read and
        // keep Java's default of 0.
        if ((tableVersion & 0xffff) >= 2) {
            xHeight = reader.readInt16();
            capHeight = reader.readInt16();

            defaultChar = reader.readUInt16();
            breakChar = reader.readUInt16();
            maxContext = reader.readUInt16();
        }
    }
}
