/*
 * Parses a maximum profile table in one of two layouts, chosen by the low 32 bits of its version.
 * Version 0x00005000 carries only the glyph count, while 0x00010000 adds thirteen further limits.
 * The constructor and writeTo branch on the same test, so a short-layout table reads and writes
 * only version and numGlyphs, and its limit fields stay zero. Every count is read with readUInt
 * into an int and written back as its low 16 bits.
 */
package com.belvovio.viewer.internal.font.table2;

import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteOrderReader;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteOrderWriter;

public class MaxpTable extends Serializer {
    public long version;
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

    public MaxpTable(ByteOrderReader reader) {
        this.version = reader.readLong();
        // numGlyphs comes before the version test because both layouts start with it. Any other
        // version still consumes it before throwing.
        this.numGlyphs = reader.readUInt();

        // Short layout: the thirteen limit fields keep their default of zero.
        if ((version & 0xFFFFFFFFL) == 0x00005000L)
            return;

        if ((version & 0xFFFFFFFFL) != 0x00010000L)
            throw new UnsupportedOperationException("Unsupported maximum profile version.");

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
    public void writeTo(ByteOrderWriter writer) {
        writer.writeLong(version);
        // Only the low 16 bits are written, so a numGlyphs of 70000 would be written as 70000 &
        // 0xFFFF = 4464.
        writer.writeShort(numGlyphs & 0xFFFF);

        // This must mirror the constructor's test. Any version other than 0x00005000 writes the
        // full layout, including a version set after parsing, for which writeTo does not throw.
        if ((version & 0xFFFFFFFFL) == 0x00005000L)
            return;

        writer.writeShort(maxPoints & 0xFFFF);
        writer.writeShort(maxContours & 0xFFFF);
        writer.writeShort(maxCompositePoints & 0xFFFF);
        writer.writeShort(maxCompositeContours & 0xFFFF);
        writer.writeShort(maxZones & 0xFFFF);
        writer.writeShort(maxTwilightPoints & 0xFFFF);
        writer.writeShort(maxStorage & 0xFFFF);
        writer.writeShort(maxFunctionDefs & 0xFFFF);
        writer.writeShort(maxInstructionDefs & 0xFFFF);
        writer.writeShort(maxStackElements & 0xFFFF);
        writer.writeShort(maxSizeOfInstructions & 0xFFFF);
        writer.writeShort(maxComponentElements & 0xFFFF);
        writer.writeShort(maxComponentDepth & 0xFFFF);
    }
}
