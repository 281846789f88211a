/*
 * Reads and writes a font's maximum profile: the version and glyph count always, and thirteen
 * further limits only for the full version. The constructor accepts exactly two version values and
 * throws for any other. write repeats the read order, so a table that was read is written back in
 * the same layout.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.core.graphics.drawing.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryWriter;

/**
 * Represents maximums information for the glyphs in a font.
 */
class MaxProfileTable extends FontTable {
    /**
     * Compared after masking to 32 bits, it decides whether the limits below are present.
     */
    long version;
    int numGlyphs;
    int maxPoints;
    int maxContours;
    int maxCompositePoints;
    int maxCompositeContours;
    int maxZones;
    int maxTwilightPoints;
    int maxStorage;
    int maxFunctionDefs;
    int maxInstructionDefs;
    int maxStackElements;
    int maxSizeOfInstructions;
    int maxComponentElements;
    int maxComponentDepth;


    /**
     * Initializes a new instance of the <see cref="MaxProfileTable"/> class.
     *
     * @param reader the reader to read data from.
     */
    MaxProfileTable(BinaryReader reader) {
        version = reader.readLong();
        numGlyphs = reader.readSwappedInt();
        // The short version ends after numGlyphs, leaving every limit at 0.
        if ((version & 0xFFFFFFFFL) == 0x00005000L)
            return;
        if ((version & 0xFFFFFFFFL) != 0x00010000L)
            throw new NotSupportedException("Unsupported maximum profile version.");
        maxPoints = reader.readSwappedInt();
        maxContours = reader.readSwappedInt();
        maxCompositePoints = reader.readSwappedInt();
        maxCompositeContours = reader.readSwappedInt();
        maxZones = reader.readSwappedInt();
        maxTwilightPoints = reader.readSwappedInt();
        maxStorage = reader.readSwappedInt();
        maxFunctionDefs = reader.readSwappedInt();
        maxInstructionDefs = reader.readSwappedInt();
        maxStackElements = reader.readSwappedInt();
        maxSizeOfInstructions = reader.readSwappedInt();
        maxComponentElements = reader.readSwappedInt();
        maxComponentDepth = reader.readSwappedInt();
    }


    @Override
    void write(BinaryWriter writer) {
        // Fields go out in read order, each limit masked to its low 16 bits. Only the short
        // version value stops after numGlyphs; any other writes all thirteen limits.
        writer.writeLong(version);
        writer.writeShort(numGlyphs & 0xFFFF);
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
