/*
 * Reads a font header table field by field from a BinaryReader and writes the same fields back in
 * the same order through write, so the constructor and write must change together whenever a field
 * is added or moved. The version is checked before anything else. When its low 32 bits are not
 * 0x10000 the constructor throws and reads no further fields. Most values are kept as raw shorts
 * split into high and low halves rather than combined into wider numbers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;

public class FontHeaderTable2 extends FontTable {

    /**
     * Only the low 32 bits take part in the version check, and write emits the full value
     * unchanged.
     */
    public long version;

    public short fontRevisionHigh;
    public short fontRevisionLow;

    public short checkSumAdjustmentHigh;
    public int checkSumAdjustment;
    public short magicNumberHigh;
    public short magicNumberLow;
    public short flags;

    public short unitsPerEm;

    public short createdHigh;
    public short createdLow;
    public short modifiedHigh;
    public short modifiedLow;
    public short xMin;
    public short yMin;
    public short xMax;
    public int yMax;

    public FontHeaderTable2(BinaryReader reader) {
        version = reader.readLong();
        // only version 1.0 is accepted
        if ((version & 0xffffffffL) != 0x10000) {
            throw new NotSupportedException3("Unsupported font head version.");
        }

        fontRevisionHigh = reader.readShort();
        fontRevisionLow = reader.readShort();

        checkSumAdjustmentHigh = reader.readShort();
        // Read with readUInt into an int, but write masks it to 16 bits, so a value of 0x12345 is
        // written as 0x2345.
        checkSumAdjustment = reader.readUInt();
        magicNumberHigh = reader.readShort();
        magicNumberLow = reader.readShort();

        flags = reader.readShort();
        unitsPerEm = reader.readShort();

        createdHigh = reader.readShort();
        createdLow = reader.readShort();
        modifiedHigh = reader.readShort();
        modifiedLow = reader.readShort();

        xMin = reader.readShort();
        yMin = reader.readShort();
        xMax = reader.readShort();

        // Like checkSumAdjustment, this is read with readUInt into an int and masked to 16 bits
        // when written.
        yMax = reader.readUInt();
    }

    @Override
    public void write(BinaryWriter writer) {
        writer.writeLong(version);
        writer.writeShort(fontRevisionHigh);
        writer.writeShort(fontRevisionLow);
        writer.writeShort(checkSumAdjustmentHigh);
        writer.writeShort(checkSumAdjustment & 0xffff);
        writer.writeShort(magicNumberHigh);
        writer.writeShort(magicNumberLow);
        writer.writeShort(flags);
        writer.writeShort(unitsPerEm);
        writer.writeShort(createdHigh);
        writer.writeShort(createdLow);
        writer.writeShort(modifiedHigh);
        writer.writeShort(modifiedLow);
        writer.writeShort(xMin);
        writer.writeShort(yMin);
        writer.writeShort(xMax);
        writer.writeShort(yMax & 0xffff);
    }
}
