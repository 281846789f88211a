package com.belvovio.viewer.internal.c.a.cd.g.truetype;

import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.fonts.BinaryReader;

/**
 * 'head' table.
 */
public class HeadTable2 extends FontTableBase {
    // Type    Name                Description
    // Fixed   tableVersion        0x00010000 for version 1.0.
    public long version;

    // Fixed   fontRevision        Set by font manufacturer.
    public short majorRevision;
    public short minorRevision;

    // ULong   checkSumAdjustment  To compute: set it to 0, sum the entire
    // font as ULong, then store 0xB1B0AFBA - sum.
    public short checksumAdjustment;

    // ULong   magicNumber         Set to 0x5F0F3CF5.
    public int magicNumber;

    // UShort  flags               Bit 0: Baseline for font at y=0;
    // Bit 1: Left sidebearing at x=0;
    // Bit 3: Force ppem to integer values for all internal scaler math; may
    // use fractional ppem sizes if this
    // bit is clear;
    // Bit 4: Instructions may alter advance width (the advance widths might
    // not scale linearly);
    // Bit 11: Font data is ´losslessª as a results of having been subjected to
    // optimizing transformation and/or
    // compression (such as e.g. compression mechanisms defined by ISO/IEC
    // 14496-18, MPEG-4 AFS, if application
    // to TrueType component data) such that the original glyph data (e.g. in
    // em-square units) cannot be recovered
    // without loss (original glyph data obtained from a source other than this
    // font file);
    // Bit 12: Font converted (produce compatible metrics);
    // Bit 13: Font optimized for ClearType. Intended to imply that the font
    // may be rasterized at phenomenally small
    // sizes in B&W and yield a smudgy, blurry or fuzzy rasterization; phrased
    // differently, the absence of this bit (or
    // the value 0) may imply that any application side (non-bitmap) hinting,
    // instancing, grid-fitting, or other possible
    // local optimization will result in glyph rasterized lowres (like 6 to 8
    // ppem) that is pleasing. (NOTE:
    // ...lowres, it is not crispy readable; just pleasing);
    // Bit 14: Last Resort font.
    public short flags;

    // UShort  unitsPerEm          Design units per em.
    public short unitsPerEm;

    // LongDateTime    created     Number of seconds since 12:00 midnight,
    // January 1, 1904. 64-bit integer.
    // LongDateTime    modified    Number of seconds since 12:00 midnight,
    // January 1, 1904. 64-bit integer.
    public short createdHigh;
    public short createdLow;
    public short modifiedHigh;
    public short modifiedLow;

    // (xMin) For all glyph bounding boxes.
    // Short
    public short xMin;

    // (yMin) For all glyph bounding boxes.
    // Short
    public short yMin;

    // (xMax) For all glyph bounding boxes.
    // Short
    public short xMax;

    // (yMax) For all glyph bounding boxes.
    // Short
    public short yMax;

    // UShort  macStyle            Bit 0: Bold.
    // Bit 1: Italic.
    // Bit 2: Underline.
    // Bit 3: Shadow.
    // Bit 4: Condensed (narrow).
    // Bit 5: Extended.
    // (macStyle) Mac specific font style flags
    public short macStyle;

    // UShort  lowestRecPPEM       Smallest readable size in pixels.
    // (lowestRecPPEM) Smallest readable size in pixels.
    public int fontDirectionHint;

    /**
     * Initializes a new HeadTable.
     */
    public HeadTable2(BinaryReader reader) {
        // Reads sequentially in table layout order. Any version other than 1.0 (0x00010000) throws
        // NotSupportedException2 before further fields are read.
        this.version = reader.readLong();
        // The mask compares the value as an unsigned 32-bit number.
        if ((version & 0xffffffffL) != 0x10000) {
            throw new NotSupportedException2("Unsupported font head version.");
        }

        // The Fixed fontRevision is read as two 16-bit halves, major first. Example: 0x00020001
        // gives majorRevision 2 and minorRevision 1.
        this.majorRevision = reader.readShort();
        this.minorRevision = reader.readShort();
        this.checksumAdjustment = reader.readShort();
        this.magicNumber = reader.readUnsignedShort();
        this.flags = reader.readShort();
        this.unitsPerEm = reader.readShort();

        this.createdHigh = reader.readShort();
        this.createdLow = reader.readShort();
        this.modifiedHigh = reader.readShort();
        this.modifiedLow = reader.readShort();

        // The bounding box covers all glyphs and is in design units.
        this.xMin = reader.readShort();
        this.yMin = reader.readShort();
        this.xMax = reader.readShort();
        this.yMax = reader.readShort();
        // Bit 0 is bold and bit 1 is italic, as listed above the field.
        this.macStyle = reader.readShort();
        this.fontDirectionHint = reader.readUnsignedShort();
    }
}
