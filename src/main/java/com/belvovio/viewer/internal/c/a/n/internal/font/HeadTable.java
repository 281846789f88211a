/*
 * Reads a font header record from a BinaryReader field by field and writes it back in exactly the
 * same order and widths, so the constructor and writeTo must be changed together. Only one version
 * value is accepted; any other stops construction with UnsupportedOperationException before
 * further fields are read. Unsigned fields kept in int are masked to 16 bits on write.
 */
package com.belvovio.viewer.internal.c.a.n.internal.font;

import com.belvovio.viewer.internal.core.ported.net.internal.utils.BinaryReader;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.BinaryWriter;

public class HeadTable extends FontTable {
    public long version;
    public short fontRevisionHigh;
    public short fontRevisionLow;
    public short checksumAdjust;
    public int advanceWidthMax;
    public short headFlags;
    public short unitsPerEm;
    public short createdHigh;
    public short createdLow;
    public short modifiedHigh;
    public short modifiedLow;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public short macStyle;
    public int lowestRecPpem;

    public HeadTable(BinaryReader binaryReader) {
        this.version = binaryReader.readLong();
        // The mask compares only the low 32 bits of the value from readLong with 65536.
        if ((this.version & 0xffffffffL) != 65536) {
            throw new UnsupportedOperationException("Unsupported font head version.");
        }
        this.fontRevisionHigh = binaryReader.readShort();
        this.fontRevisionLow = binaryReader.readShort();
        this.checksumAdjust = binaryReader.readShort();
        this.advanceWidthMax = binaryReader.readUnsignedInt();
        this.headFlags = binaryReader.readShort();
        // unitsPerEm and the bounds are shorts, so a stored value above 32767 reads as negative.
        this.unitsPerEm = binaryReader.readShort();
        this.createdHigh = binaryReader.readShort();
        this.createdLow = binaryReader.readShort();
        this.modifiedHigh = binaryReader.readShort();
        this.modifiedLow = binaryReader.readShort();
        this.xMin = binaryReader.readShort();
        this.yMin = binaryReader.readShort();
        this.xMax = binaryReader.readShort();
        this.yMax = binaryReader.readShort();
        this.macStyle = binaryReader.readShort();
        this.lowestRecPpem = binaryReader.readUnsignedInt();
    }

    @Override
    public void writeTo(BinaryWriter binaryWriter) {
        // writeLong mirrors readLong in the constructor, so the version is written at the width it
        // was read.
        binaryWriter.writeLong(this.version);
        binaryWriter.writeShort(this.fontRevisionHigh);
        binaryWriter.writeShort(this.fontRevisionLow);
        binaryWriter.writeShort(this.checksumAdjust);
        // advanceWidthMax is held as int but written as a short, keeping only its low 16 bits;
        // 65540 would be written as 4.
        binaryWriter.writeShort(this.advanceWidthMax & 65535);
        binaryWriter.writeShort(this.headFlags);
        binaryWriter.writeShort(this.unitsPerEm);
        binaryWriter.writeShort(this.createdHigh);
        binaryWriter.writeShort(this.createdLow);
        binaryWriter.writeShort(this.modifiedHigh);
        binaryWriter.writeShort(this.modifiedLow);
        binaryWriter.writeShort(this.xMin);
        binaryWriter.writeShort(this.yMin);
        binaryWriter.writeShort(this.xMax);
        binaryWriter.writeShort(this.yMax);
        binaryWriter.writeShort(this.macStyle);
        // Same masking as advanceWidthMax: only the low 16 bits of lowestRecPpem are written.
        binaryWriter.writeShort(this.lowestRecPpem & 65535);
    }
}
