/*
 * Reads font header and metric fields from a FontTableReader into public final fields, one read
 * per field in a fixed order. Any read failure among the leading fields propagates out of the
 * constructor. The trailing group, from codePageRange1 to maxContext, is read inside a try, so a
 * table that ends early still yields a header. getStyleFlags turns selected fsSelection bits into
 * style flag values.
 */
package com.belvovio.viewer.internal.pdf.content;

public class TrueTypeFontHeader {

    public final int tableVersion;
    public final short fontWeight;
    public final int fontRevision;

    public final int checkSumAdjustment;
    public final int magicNumber;
    public final short flags;

    public final short unitsPerEm;
    public final short xMinBound;
    public final short yMinBound;

    public final short xMaxBound;
    public final short yMaxBound;
    public final short macStyle;

    public final short lowestRecPpem;

    public final short fontDirectionHint;
    public final short indexToLocFormat;
    public final short glyphDataFormat;

    public final byte[] panose;
    public final long unicodeRange1;
    public final long unicodeRange2;
    public final long unicodeRange3;
    public final long unicodeRange4;
    public final byte[] vendorId;
    public final int fsSelection;
    public final int firstCharIndex;
    public final int lastCharIndex;
    public final short typoAscender;
    public final short typoDescender;
    public final short typoLineGap;
    public final int winAscent;
    public final int winDescent;

    public final long codePageRange1;
    public final long codePageRange2;

    public final short xHeight;
    public final short capHeight;
    public final int defaultChar;
    public final int breakChar;
    public final int maxContext;

    /**
     * Retrieves the font style flags based on font face information.
     *
     * @return Style flags.
     */
    public int getStyleFlags() {
        // Only the low 16 bits count: bit 0 maps to 2, bit 1 to 4, bit 4 to 8 and bit 5 to 1. For
        // example, fsSelection 0x21 sets bits 0 and 5 and yields 3.
        int styleFlags = 0;
        if ((this.fsSelection & 0xffff & (1 << 0)) != 0) {
            styleFlags |= 2;
        }
        if ((this.fsSelection & 0xffff & (1 << 1)) != 0) {
            styleFlags |= 4;
        }
        if ((this.fsSelection & 0xffff & (1 << 4)) != 0) {
            styleFlags |= 8;
        }
        if ((this.fsSelection & 0xffff & (1 << 5)) != 0) {
            styleFlags |= 1;
        }
        return styleFlags;
    }

    /**
     * Each read advances the reader, so the statements must follow the table layout. Reordering
     * them would misalign every field read afterwards.
     */
    public TrueTypeFontHeader(FontTableReader reader) throws Exception {

        this.tableVersion = reader.readUnsignedInt();
        this.fontWeight = reader.readShort();
        this.fontRevision = reader.readUnsignedInt();

        this.checkSumAdjustment = reader.readUnsignedInt();
        this.magicNumber = reader.readUnsignedInt();
        this.flags = reader.readShort();

        this.unitsPerEm = reader.readShort();

        this.xMinBound = reader.readShort();
        this.yMinBound = reader.readShort();
        this.xMaxBound = reader.readShort();

        this.yMaxBound = reader.readShort();
        this.macStyle = reader.readShort();
        this.lowestRecPpem = reader.readShort();

        this.fontDirectionHint = reader.readShort();
        this.indexToLocFormat = reader.readShort();
        this.glyphDataFormat = reader.readShort();

        // Panose takes a fixed 10 bytes and the vendor id a fixed 4.
        this.panose = reader.readBytes(10);
        this.unicodeRange1 = reader.readLong();
        this.unicodeRange2 = reader.readLong();
        this.unicodeRange3 = reader.readLong();
        this.unicodeRange4 = reader.readLong();
        this.vendorId = reader.readBytes(4);

        this.fsSelection = reader.readUnsignedInt();
        this.firstCharIndex = reader.readUnsignedInt();
        this.lastCharIndex = reader.readUnsignedInt();
        this.typoAscender = reader.readShort();
        this.typoDescender = reader.readShort();
        this.typoLineGap = reader.readShort();
        this.winAscent = reader.readUnsignedInt();
        this.winDescent = reader.readUnsignedInt();

        // Locals stage the optional values because a final field may be assigned only once. The
        // catch can then leave defaults, and each field is set exactly once below.
        long _codePageRange1 = 0L;
        long _codePageRange2 = 0L;
        short _xHeight = 0;
        short _capHeight = 0;
        int _defaultChar = 0;
        int _breakChar = 0;
        int _maxContext = 0;

        // the trailing fields are optional; missing ones stay zero
        try {
            // Reading stops at the first exception, so fields read before it keep their values and
            // the rest stay zero.
            _codePageRange1 = reader.readLong();
            _codePageRange2 = reader.readLong();

            _xHeight = reader.readShort();
            _capHeight = reader.readShort();
            _defaultChar = reader.readUnsignedInt();
            _breakChar = reader.readUnsignedInt();

            _maxContext = reader.readUnsignedInt();

        } catch (Exception ex) {
        }

        this.codePageRange1 = _codePageRange1;
        this.codePageRange2 = _codePageRange2;

        this.xHeight = _xHeight;
        this.capHeight = _capHeight;
        this.defaultChar = _defaultChar;
        this.breakChar = _breakChar;
        this.maxContext = _maxContext;
    }

}
