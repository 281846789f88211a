/*
 * Parses the maxp table in a fixed read order: a 64-bit version, the glyph count, then, only for
 * version 0x10000, thirteen 16-bit limits. Reads must stay in this order because each call
 * advances the reader.
 */
package com.belvovio.viewer.internal.font.names;

import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.a.c.text2.BinaryReader;

public class MaxpTable extends FontTable {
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

    public MaxpTable(BinaryReader reader) {

        // Only the low 32 bits are compared below, so set high bits do not change which branch is
        // taken.
        version = reader.readInt64();
        numGlyphs = reader.readUInt16();
        // version 0x5000 carries only the glyph count
        if ((version & 0xFFFFffffL) == 0x5000L)
            return;

        // Any version other than 0x5000 or 0x10000 throws, leaving the limit fields unread at
        // zero.
        if ((version & 0xFFFFffffL) != 0x10000L)
            throw new NotSupportedException2("Unsupported maximum profile version.");

        maxPoints = reader.readUInt16();
        maxContours = reader.readUInt16();
        maxCompositePoints = reader.readUInt16();
        maxCompositeContours = reader.readUInt16();
        maxZones = reader.readUInt16();
        maxTwilightPoints = reader.readUInt16();
        maxStorage = reader.readUInt16();
        maxFunctionDefs = reader.readUInt16();
        maxInstructionDefs = reader.readUInt16();
        maxStackElements = reader.readUInt16();
        maxSizeOfInstructions = reader.readUInt16();
        maxComponentElements = reader.readUInt16();
        maxComponentDepth = reader.readUInt16();
    }
}
