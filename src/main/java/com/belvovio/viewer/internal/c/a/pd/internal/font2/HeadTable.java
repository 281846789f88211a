/*
 * Parses the fixed fields of a font's head table from a BinaryReader positioned at the table
 * start. It throws unless the version is 0x00010000 and the magic number matches, and it exposes
 * the macStyle style bits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.util.BinaryReader;

public class HeadTable {
    public long version;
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

    public HeadTable(BinaryReader reader) {
        this.version = reader.readUInt32();
        // Masking to the low 32 bits compares the unsigned value; a mismatch throws before any
        // further field is read.
        if ((this.version & 4294967295L) != 65536L) {
            throw new UnsupportedOperationException("Unsupported font head version.");
        } else {
            this.fontRevision = reader.readUInt32();
            this.checksumAdjustment = reader.readUInt32();
            this.magicNumber = reader.readUInt32();
            if ((this.magicNumber & 4294967295L) != 1594834165L) {
                throw new UnsupportedOperationException("Unsupported font head magic number.");
            } else {
                this.flags = reader.readUInt16();
                this.unitsPerEm = reader.readUInt16();
                // Skips the 16 bytes of the created and modified timestamps.
                reader.readInt32();
                reader.readInt32();
                reader.readInt32();
                reader.readInt32();
                this.xMin = (short) reader.readInt16();
                this.yMin = (short) reader.readInt16();
                this.xMax = (short) reader.readInt16();
                this.yMax = (short) reader.readInt16();
                this.macStyle = reader.readUInt16();
                this.lowestRecPpem = reader.readUInt16();
                this.fontDirectionHint = (short) reader.readInt16();
                this.indexToLocFormat = (short) reader.readInt16();
                this.glyphDataFormat = (short) reader.readInt16();
            }
        }
    }

    /**
     * Copies macStyle bits 0 to 2 to the same positions and drops the rest; for example, macStyle
     * 0x0043 gives 3.
     */
    public int getStyleFlags() {
        int flags = 0;
        flags |= (this.macStyle & '\uffff' & 1) != 0 ? 1 : 0;
        flags |= (this.macStyle & '\uffff' & 2) != 0 ? 2 : 0;
        flags |= (this.macStyle & '\uffff' & 4) != 0 ? 4 : 0;
        return flags;
    }
}
