/*
 * Parses the font 'head' table from a DataReader in field order. It throws NotSupportedException
 * when the version or the magic number differs from the single value accepted for each.
 * getMacStyleFlags condenses the style bits for callers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.DataReader;

/**
 * The font 'head' table.
 */
public class FontHeaderTable {
    public long tableVersion;
    public long fontRevision;
    public long checksumAdjustment;
    public long magicNumber;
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

    /**
     * Keeps only the low three bits of the 16-bit macStyle, each mapped to the same bit value; for
     * example 0x000B yields 3, because bit 0x0008 is dropped.
     */
    public final int getMacStyleFlags() {
        int style = 0;
        if ((macStyle & 0xFFFF & 0x0001) != 0) style |= 1;
        if ((macStyle & 0xFFFF & 0x0002) != 0) style |= 2;
        if ((macStyle & 0xFFFF & 0x0004) != 0) style |= 4;
        return style;
    }

    public FontHeaderTable(DataReader reader) {
        // The version is checked before any other field is read, so an unsupported table stops the
        // constructor after this one read.
        tableVersion = reader.readUInt32();
        if ((tableVersion & 0xFFFFFFFFL) != 0x00010000L) {
            throw new NotSupportedException("Unsupported font head version.");
        }
        fontRevision = reader.readUInt32();
        checksumAdjustment = reader.readUInt32();
        magicNumber = reader.readUInt32();
        if ((magicNumber & 0xFFFFFFFFL) != 0x5F0F3CF5L) {
            throw new NotSupportedException("Unsupported font head magic number.");
        }
        flags = reader.readInt32();
        unitsPerEm = reader.readInt32();
        // These four skip calls pass over fields that are not kept; the read order must stay
        // aligned with the table layout, or every later field shifts.
        reader.skip();
        reader.skip();
        reader.skip();
        reader.skip();
        xMin = reader.readInt16();
        yMin = reader.readInt16();
        xMax = reader.readInt16();
        yMax = reader.readInt16();
        macStyle = reader.readInt32();
        lowestRecPpem = reader.readInt32();
        fontDirectionHint = reader.readInt16();
        indexToLocFormat = reader.readInt16();
        glyphDataFormat = reader.readInt16();
    }
}
