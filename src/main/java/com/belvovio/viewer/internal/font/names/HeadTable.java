package com.belvovio.viewer.internal.font.names;

import com.belvovio.viewer.internal.c.a.a.c.text2.BinaryReader;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;

/**
 * Font header table.
 *
 * Provides global information about the font (like version, creation date, and bounding box).
 *
 */
public class HeadTable extends FontTable {
    public long version; // A 32-bit number: The major and minor version numbers.
    public short fontRevisionMajor;
    public short fontRevisionMinor;
    public short checksumAdjustment; // check sum adjustment
    public int magicNumber; // magic number
    public short flags;
    public short unitsPerEm;
    public short createdHigh;    // created
    public short createdLow;
    public short modifiedHigh;
    public short modifiedLow; // modified
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public short macStyle;
    public int indexToLocFormat;

    public HeadTable(BinaryReader reader) {
        // Version 1.0 is stored as the Fixed value 0x00010000.
        this.version = reader.readInt64();

        if ((this.version & 0xFFFFFFFFL) != 0x10000L) {
            throw new NotSupportedException2("Unsupported font head version.");
        }

        this.fontRevisionMajor = reader.readInt16();
        this.fontRevisionMinor = reader.readInt16();

        this.checksumAdjustment = reader.readInt16();
        this.magicNumber = reader.readUInt16();
        this.flags = reader.readInt16();
        this.unitsPerEm = reader.readInt16();
        this.createdHigh = reader.readInt16();
        this.createdLow = reader.readInt16();
        this.modifiedHigh = reader.readInt16();
        this.modifiedLow = reader.readInt16();
        this.xMin = reader.readInt16();
        this.yMin = reader.readInt16();
        this.xMax = reader.readInt16();
        this.yMax = reader.readInt16();
        this.macStyle = reader.readInt16();
        this.indexToLocFormat = reader.readUInt16();
    }
}
