/*
 * Parses a font header table from a BinaryReader in its fixed field order. It rejects the data
 * unless the version and the magic number match the expected constants. getStyleFlags then reduces
 * macStyle to three style bits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;

public class FontHeaderTable {
    public long version; // must be 0x00010000
    public long fontRevision;
    public long checksumAdjustment;
    public long magicNumber; // 0x5F0F3CF5
    public int flags;
    public int unitsPerEm;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public int macStyle;
    public int lowestRecPpem;
    public short fontDirectionHint;
    public short indexToLocFormat;
    public short glyphDataFormat;

    public FontHeaderTable(BinaryReader reader) {

        // Only the low 32 bits are compared, so any higher bits in the value readLong returns do
        // not affect the check.
        this.version = reader.readLong();
        if ((this.version & 0xFFFFFFFFL) != 0x00010000) {
            throw new NotSupportedException3("Unsupported font head version.");
        }

        this.fontRevision = reader.readLong();
        this.checksumAdjustment = reader.readLong();
        this.magicNumber = reader.readLong();
        if ((this.magicNumber & 0xFFFFFFFFL) != 0x5F0F3CF5L) {
            throw new NotSupportedException3("Unsupported font head magic number.");
        }

        // Fields must be read in exactly this order, since each read advances the reader; dropping
        // or reordering one read shifts every later value.
        this.flags = reader.readUInt();
        this.unitsPerEm = reader.readUInt();
        // skip four unused values
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();

        this.xMin = reader.readShort();
        this.yMin = reader.readShort();
        this.xMax = reader.readShort();
        this.yMax = reader.readShort();

        this.macStyle = reader.readUInt();
        this.lowestRecPpem = reader.readUInt();
        this.fontDirectionHint = reader.readShort();
        this.indexToLocFormat = reader.readShort();

        this.glyphDataFormat = reader.readShort();
    }

    /**
     * Copies bits 0x01, 0x02 and 0x04 of macStyle into the same positions and drops the rest; for
     * example, macStyle 0x0013 gives 0x01 | 0x02 = 3.
     */
    public int getStyleFlags() {
        int retVal = 0;

        retVal |= (this.macStyle & 0xFFFF & 0x01) != 0 ? 1 : 0;
        retVal |= (this.macStyle & 0xFFFF & 0x02) != 0 ? 2 : 0;
        retVal |= (this.macStyle & 0xFFFF & 0x04) != 0 ? 4 : 0;

        return retVal;
    }
}
