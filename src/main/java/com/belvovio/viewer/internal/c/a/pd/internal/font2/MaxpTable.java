/*
 * Reads a maxp table of version 0x00010000 from a BinaryReader at the table start and writes it
 * back through FontTable's write method. After the version it reads sixteen 16-bit values in a
 * fixed order, and write emits them in that same order, so a table that was read can be written
 * out unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.util.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BitWriter;

public class MaxpTable extends FontTable {
    public long version;
    public short numGlyphs;
    public short maxPoints;
    public short maxContours;
    public int maxCompositePoints;
    public short maxStackElements;
    public short maxCompositeContours;
    public short maxTwilightPoints;
    public short maxStorage;
    public short maxFunctionDefs;
    public short maxInstructionDefs;
    public short maxZones;
    public short maxSizeOfInstructions;
    public short maxComponentElements;
    public short maxComponentDepth;
    public short maxExtra;
    public int maxExtraFlags;

    public MaxpTable(BinaryReader reader) {
        this.version = reader.readUInt32();
        // Only 65536 passes; any other version throws before the other fields are read.
        if ((this.version & 4294967295L) != 65536L) {
            throw new UnsupportedOperationException("Unsupported font head version.");
        } else {
            this.numGlyphs = (short) reader.readInt16();
            this.maxPoints = (short) reader.readInt16();
            this.maxContours = (short) reader.readInt16();
            // maxCompositePoints and maxExtraFlags are read unsigned into int, so values above
            // 32767 stay positive; the other fields are signed shorts.
            this.maxCompositePoints = reader.readUInt16();
            this.maxStackElements = (short) reader.readInt16();
            this.maxCompositeContours = (short) reader.readInt16();
            this.maxTwilightPoints = (short) reader.readInt16();
            this.maxStorage = (short) reader.readInt16();
            this.maxFunctionDefs = (short) reader.readInt16();
            this.maxInstructionDefs = (short) reader.readInt16();
            this.maxZones = (short) reader.readInt16();
            this.maxSizeOfInstructions = (short) reader.readInt16();
            this.maxComponentElements = (short) reader.readInt16();
            this.maxComponentDepth = (short) reader.readInt16();
            this.maxExtra = (short) reader.readInt16();
            this.maxExtraFlags = reader.readUInt16();
        }
    }

    @Override
    public void write(BitWriter writer) {
        // Field order matches the constructor; changing one without the other shifts every later
        // field.
        writer.writeLong(this.version);
        writer.writeShort(this.numGlyphs);
        writer.writeShort(this.maxPoints);
        writer.writeShort(this.maxContours);
        // Keeps only the low 16 bits of the unsigned int field.
        writer.writeShort(this.maxCompositePoints & '\uffff');
        writer.writeShort(this.maxStackElements);
        writer.writeShort(this.maxCompositeContours);
        writer.writeShort(this.maxTwilightPoints);
        writer.writeShort(this.maxStorage);
        writer.writeShort(this.maxFunctionDefs);
        writer.writeShort(this.maxInstructionDefs);
        writer.writeShort(this.maxZones);
        writer.writeShort(this.maxSizeOfInstructions);
        writer.writeShort(this.maxComponentElements);
        writer.writeShort(this.maxComponentDepth);
        writer.writeShort(this.maxExtra);
        writer.writeShort(this.maxExtraFlags & '\uffff');
    }
}
