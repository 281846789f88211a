/*
 * The constructor reads a fixed sequence of font header fields from the reader, and writeTo writes
 * the same fields back in the same order. Only version 1.0 is accepted. The field order in both
 * methods must match for a write to reproduce what was read.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.core.engine.shared.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.units.BinaryWriter;
import com.belvovio.viewer.internal.units.StreamReader2;

public class MaxProfileTable extends FontTable {
    public long version;
    public short minorVersion;
    public short majorVersion;
    public short checksumAdjustment;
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
    public int modified;

    public MaxProfileTable(StreamReader2 reader) {
        version = reader.readUInt32();

        // 1 << 16 is 0x00010000, the 16.16 fixed-point form of version 1.0. Any other value stops
        // construction with FontFormatException2 before further fields are read.
        if ((version & 0xffffffffL) != (1 << 16)) {
            throw new FontFormatException2("Unsupported font head version.");
        }

        minorVersion = reader.readInt16();
        majorVersion = reader.readInt16();
        checksumAdjustment = reader.readInt16();
        // magicNumber and modified are read unsigned into an int, so a word of 0xFFFF keeps the
        // value 65535 rather than -1.
        magicNumber = reader.readUInt16();
        flags = reader.readInt16();
        unitsPerEm = reader.readInt16();
        xMin = reader.readInt16();
        yMin = reader.readInt16();
        xMax = reader.readInt16();
        yMax = reader.readInt16();
        macStyle = reader.readInt16();
        lowestRecPpem = reader.readInt16();
        fontDirectionHint = reader.readInt16();
        indexToLocFormat = reader.readInt16();
        glyphDataFormat = reader.readInt16();
        modified = reader.readUInt16();
    }

    @Override
    public void writeTo(BinaryWriter writer) {
        writer.writeLong(version);
        writer.writeShort(minorVersion);
        writer.writeShort(majorVersion);
        writer.writeShort(checksumAdjustment);
        // The mask writes back only the low 16 bits that were read, so 65535 goes out as 0xFFFF.
        writer.writeShort(magicNumber & 0xFFFF);
        writer.writeShort(flags);
        writer.writeShort(unitsPerEm);
        writer.writeShort(xMin);
        writer.writeShort(yMin);
        writer.writeShort(xMax);
        writer.writeShort(yMax);
        writer.writeShort(macStyle);
        writer.writeShort(lowestRecPpem);
        writer.writeShort(fontDirectionHint);
        writer.writeShort(indexToLocFormat);
        writer.writeShort(glyphDataFormat);
        writer.writeShort(modified & 0xFFFF);
    }
}
