/*
 * Reads and writes a maximum profile table whose version decides the layout. Version 0x00005000
 * carries only the glyph count, and 0x00010000 adds thirteen more limits; the constructor rejects
 * any other version. writeTo emits the same fields in the order the constructor reads them, each
 * as a 16-bit value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;

public class MaxProfileTable extends FontTable {

    public long version; // 0x00005000 or 0x00010000
    public int numGlyphs;
    public int maxPoints;
    public int maxContours;
    public int maxCompositePoints;
    public int maxCompositeContours;
    public int maxZones;
    public int maxTwilightPoints;
    public int maxStorage;
    public int maxFunctionDefs;
    public int maxInstructionDefs;
    public int maxStackElements;
    public int maxSizeOfInstructions;
    public int maxComponentElements;
    public int maxComponentDepth;

    public MaxProfileTable(BinaryReader reader) {

        this.version = reader.readLong();
        // numGlyphs is read before the version check because both layouts start with it.
        this.numGlyphs = reader.readUInt();

        // Version checks use the low 32 bits only. The short layout returns here and leaves every
        // max field at zero.
        if ((this.version & 0xFFFFFFFFL) == 0x00005000) {
            return;
        }

        if ((this.version & 0xFFFFFFFFL) != 0x00010000) {
            throw new NotSupportedException3("Unsupported maximum profile version.");
        }

        this.maxPoints = reader.readUInt();
        this.maxContours = reader.readUInt();
        this.maxCompositePoints = reader.readUInt();
        this.maxCompositeContours = reader.readUInt();
        this.maxZones = reader.readUInt();
        this.maxTwilightPoints = reader.readUInt();
        this.maxStorage = reader.readUInt();
        this.maxFunctionDefs = reader.readUInt();
        this.maxInstructionDefs = reader.readUInt();
        this.maxStackElements = reader.readUInt();
        this.maxSizeOfInstructions = reader.readUInt();
        this.maxComponentElements = reader.readUInt();
        this.maxComponentDepth = reader.readUInt();
    }

    @Override
    public void writeTo(BinaryWriter writer) {
        writer.writeLong(this.version);
        // Each count is masked to 16 bits before writing, so a numGlyphs of 70000 would be written
        // as 70000 - 65536 = 4464.
        writer.writeShort(this.numGlyphs & 0xFFFF);

        if ((this.version & 0xFFFFFFFFL) == 0x00005000) {
            return;
        }

        writer.writeShort(this.maxPoints & 0xFFFF);
        writer.writeShort(this.maxContours & 0xFFFF);
        writer.writeShort(this.maxCompositePoints & 0xFFFF);
        writer.writeShort(this.maxCompositeContours & 0xFFFF);
        writer.writeShort(this.maxZones & 0xFFFF);
        writer.writeShort(this.maxTwilightPoints & 0xFFFF);
        writer.writeShort(this.maxStorage & 0xFFFF);
        writer.writeShort(this.maxFunctionDefs & 0xFFFF);
        writer.writeShort(this.maxInstructionDefs & 0xFFFF);
        writer.writeShort(this.maxStackElements & 0xFFFF);
        writer.writeShort(this.maxSizeOfInstructions & 0xFFFF);
        writer.writeShort(this.maxComponentElements & 0xFFFF);
        writer.writeShort(this.maxComponentDepth & 0xFFFF);
    }
}
