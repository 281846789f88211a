/*
 * Reads a header table from a BinaryReader in the constructor, storing each value in a public
 * field in the order of the reads. The version is checked first, and anything other than
 * 0x00010000 in its low 32 bits throws FontFormatException2 before any other field is read. The
 * reader must be positioned at the table's start.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

import com.belvovio.viewer.internal.c.a.s.b.FontFormatException2;
import com.belvovio.viewer.internal.core.engine.shared.graphics.io.BinaryReader;

public class HeadTable
        extends FontProviderBase {
    public long version;
    public short fontRevisionMajor;
    public short fontRevisionMinor;
    public short checksumAdjustmentHigh;
    public int magicNumber;
    public short flags;
    public short unitsPerEm;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public short macStyle;
    public short lowestRecPpem;
    public short fontDirectionHint;
    public short indexToLocFormat;
    public short glyphDataFormat;
    public int checksumAdjustment;

    public HeadTable(BinaryReader reader) {
        this.version = reader.readLong();
        // Only the low 32 bits of the long read are compared, so higher bits never affect the
        // check.
        if ((version & 0xFFFFFFFFl) != 0x00010000l) throw new FontFormatException2("Unsupported font head version.");

        // Each read consumes bytes, so reordering these assignments would shift every later value
        // into the wrong field.
        this.fontRevisionMajor = reader.readShort();
        this.fontRevisionMinor = reader.readShort();
        this.checksumAdjustmentHigh = reader.readShort();
        this.magicNumber = reader.readIntLe();
        this.flags = reader.readShort();
        this.unitsPerEm = reader.readShort();
        this.xMin = reader.readShort();
        this.yMin = reader.readShort();
        this.xMax = reader.readShort();
        this.yMax = reader.readShort();
        this.macStyle = reader.readShort();
        this.lowestRecPpem = reader.readShort();
        this.fontDirectionHint = reader.readShort();
        this.indexToLocFormat = reader.readShort();
        this.glyphDataFormat = reader.readShort();
        this.checksumAdjustment = reader.readIntLe();
    }
}
