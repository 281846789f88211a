/*
 * Reads a font head table from a BinaryReader in file order, rejecting unexpected version or magic
 * values, and exposes the style bits from macStyle.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.BinaryReader;

class HeadTable {
    long version;
    long fontRevision;
    long checksumAdjustment;
    long magicNumber;
    int flags;
    int unitsPerEm;

    short xMin;
    short yMin;
    short xMax;
    short yMax;

    int macStyle;
    int lowestRecPpem;
    short fontDirectionHint;
    short indexToLocFormat;
    short glyphDataFormat;

    /**
     * Keeps macStyle bits 0, 1 and 2 at the same positions, so the result equals macStyle & 7;
     * e.g. macStyle 0x0005 gives 5.
     */
    final int getStyleFlags() {
        return 0
                | ((this.macStyle & 0xffff & 0x0001) != 0 ? 1 : 0) //Bold
                | ((this.macStyle & 0xffff & 0x0002) != 0 ? 2 : 0) // Italic
                | ((this.macStyle & 0xffff & 0x0004) != 0 ? 4 : 0); // Underline
    }

    HeadTable(BinaryReader reader) {
        this.version = reader.readLong();

        // Masking to the low 32 bits makes the check independent of any sign extension in the
        // value readLong returns; a mismatch throws before any later field is read.
        if ((this.version & 0xffffffffL) != 0x00010000)
            throw new NotSupportedException("Unsupported font head version.");

        this.fontRevision = reader.readLong();
        this.checksumAdjustment = reader.readLong();
        this.magicNumber = reader.readLong();

        if ((this.magicNumber & 0xffffffffL) != 0x5F0F3CF5)
            throw new NotSupportedException("Unsupported font head magic number.");

        this.flags = reader.readUInt16();
        this.unitsPerEm = reader.readUInt16();

        // The timestamp values are discarded; these reads only advance the reader so that the
        // bounding box and later fields come from the right place.
        reader.readInt(); // created
        reader.readInt();
        reader.readInt(); // modified
        reader.readInt();

        this.xMin = reader.readShort();
        this.yMin = reader.readShort();
        this.xMax = reader.readShort();
        this.yMax = reader.readShort();

        this.macStyle = reader.readUInt16();
        this.lowestRecPpem = reader.readUInt16();
        this.fontDirectionHint = reader.readShort();
        this.indexToLocFormat = reader.readShort();
        this.glyphDataFormat = reader.readShort();
    }
}
