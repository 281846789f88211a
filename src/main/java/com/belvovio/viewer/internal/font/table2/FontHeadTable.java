/*
 * Parses a fixed-layout font header table field by field from a ByteOrderReader, and writeTo
 * writes the same fields back in the same order through the Serializer override. The constructor
 * checks the version before reading anything else, so an unsupported table throws
 * UnsupportedOperationException instead of yielding a half-filled object. All fields are public
 * and can be changed between reading and writing. The two int fields are read with readUInt but
 * written back as 16-bit shorts.
 */
package com.belvovio.viewer.internal.font.table2;

import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteOrderReader;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteOrderWriter;

public class FontHeadTable extends Serializer {

    public long version;
    public short fontRevision;
    public short checksumAdjustment;
    public short magicNumber;
    public int flags;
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
    public short lowestRecPpem;
    public int indexToLocFormat;

    public FontHeadTable(ByteOrderReader reader) {
        this.version = reader.readLong();

        // Only the low 32 bits are compared, so any higher bits of the value from readLong are
        // ignored: 0x00010000 passes and 0x00020000 throws.
        if ((version & 0xFFFFFFFFL) != 0x00010000L)
            throw new UnsupportedOperationException("Unsupported font head version.");

        this.fontRevision = reader.readShort();
        this.checksumAdjustment = reader.readShort();
        this.magicNumber = reader.readShort();
        // flags is held as an int, but writeTo keeps only its low 16 bits, so a value of 0x12345
        // would be written back as 0x2345.
        this.flags = reader.readUInt();
        this.unitsPerEm = reader.readShort();
        this.createdHigh = reader.readShort();
        this.createdLow = reader.readShort();
        this.modifiedHigh = reader.readShort();
        this.modifiedLow = reader.readShort();
        this.xMin = reader.readShort();
        this.yMin = reader.readShort();
        this.xMax = reader.readShort();
        this.yMax = reader.readShort();
        this.macStyle = reader.readShort();
        this.lowestRecPpem = reader.readShort();
        this.indexToLocFormat = reader.readUInt();
    }

    @Override
    public void writeTo(ByteOrderWriter writer) {
        writer.writeLong(version);
        writer.writeShort(fontRevision);
        writer.writeShort(checksumAdjustment);
        writer.writeShort(magicNumber);
        // The mask narrows flags to the 16-bit slot it is written into, matching the field order
        // the constructor read.
        writer.writeShort(flags & 0xFFFF);
        writer.writeShort(unitsPerEm);
        writer.writeShort(createdHigh);
        writer.writeShort(createdLow);
        writer.writeShort(modifiedHigh);
        writer.writeShort(modifiedLow);
        writer.writeShort(xMin);
        writer.writeShort(yMin);
        writer.writeShort(xMax);
        writer.writeShort(yMax);
        writer.writeShort(macStyle);
        writer.writeShort(lowestRecPpem);
        // indexToLocFormat is narrowed the same way as flags, to its low 16 bits.
        writer.writeShort(indexToLocFormat & 0xFFFF);
    }
}
