/*
 * Parses the maxp table from a FontReader. It always reads the version and glyph count, and reads
 * the full set of limits only for version 1.0.
 */
package com.belvovio.viewer.internal.font.cache2;

import com.belvovio.viewer.internal.engine.core.shared.drawing.fontio.FontReader;
import com.belvovio.viewer.internal.engine.core.shared.system.exceptions.InvalidStateException;

public class MaxpTable extends FontTable {
    /**
     * Read as unsigned 32-bit into a long; masking with 0xFFFFFFFFL keeps the compares below on
     * the unsigned value.
     */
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

    public MaxpTable(final FontReader reader) {
        this.version = reader.readUInt32();
        this.numGlyphs = reader.readUInt16();
        // Version 0x5000 holds only the glyph count.
        if ((this.version & 0xFFFFFFFFL) == 20480L) {
            return;
        }
        // 65536 is 0x00010000, which is version 1.0 in 16.16 fixed point. Any version other than
        // that or 0x5000 throws, after the glyph count has already been read from the stream.
        if ((this.version & 0xFFFFFFFFL) != 65536L) {
            throw new InvalidStateException("Unsupported maximum profile version.");
        }
        // The thirteen limits are read in file order; for version 0x5000 they all stay 0.
        this.maxPoints = reader.readUInt16();
        this.maxContours = reader.readUInt16();
        this.maxCompositePoints = reader.readUInt16();
        this.maxCompositeContours = reader.readUInt16();
        this.maxZones = reader.readUInt16();
        this.maxTwilightPoints = reader.readUInt16();
        this.maxStorage = reader.readUInt16();
        this.maxFunctionDefs = reader.readUInt16();
        this.maxInstructionDefs = reader.readUInt16();
        this.maxStackElements = reader.readUInt16();
        this.maxSizeOfInstructions = reader.readUInt16();
        this.maxComponentElements = reader.readUInt16();
        this.maxComponentDepth = reader.readUInt16();
    }
}
