/*
 * Reads the glyph count and, for the full version, a run of limit fields from a BinaryReader, then
 * writes them back in the same order. The version decides the layout: 20480 stops after numGlyphs,
 * 65536 reads all thirteen further fields, and any other value throws
 * UnsupportedOperationException after numGlyphs has already been consumed. Fields skipped by the
 * short layout stay 0 and are not written.
 */
package com.belvovio.viewer.internal.c.a.n.internal.font;

import com.belvovio.viewer.internal.core.ported.net.internal.utils.BinaryReader;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.BinaryWriter;

public class MaxpTable extends FontTable {
    public long version;
    /**
     * numGlyphs is the only count present in both layouts.
     */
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

    public MaxpTable(BinaryReader binaryReader) {
        this.version = binaryReader.readLong();
        this.numGlyphs = binaryReader.readUnsignedInt();
        // Version 0.5 holds only the glyph count.
        if ((this.version & 0xffffffffL) == 20480) {
            return;
        }
        // This check runs after numGlyphs is read, so on failure the reader has already advanced
        // past both the version and the glyph count.
        if ((this.version & 0xffffffffL) != 65536) {
            throw new UnsupportedOperationException("Unsupported maximum profile version.");
        }
        this.maxPoints = binaryReader.readUnsignedInt();
        this.maxContours = binaryReader.readUnsignedInt();
        this.maxCompositePoints = binaryReader.readUnsignedInt();
        this.maxCompositeContours = binaryReader.readUnsignedInt();
        this.maxZones = binaryReader.readUnsignedInt();
        this.maxTwilightPoints = binaryReader.readUnsignedInt();
        this.maxStorage = binaryReader.readUnsignedInt();
        this.maxFunctionDefs = binaryReader.readUnsignedInt();
        this.maxInstructionDefs = binaryReader.readUnsignedInt();
        this.maxStackElements = binaryReader.readUnsignedInt();
        this.maxSizeOfInstructions = binaryReader.readUnsignedInt();
        this.maxComponentElements = binaryReader.readUnsignedInt();
        this.maxComponentDepth = binaryReader.readUnsignedInt();
    }

    @Override
    public void writeTo(BinaryWriter binaryWriter) {
        // writeLong mirrors readLong in the constructor, so the version keeps the width it was
        // read with.
        binaryWriter.writeLong(this.version);
        // Each count is held as int but written as a short, so only the low 16 bits survive; 70000
        // would be written as 4464.
        binaryWriter.writeShort(this.numGlyphs & 65535);
        // Returning here makes the short layout's output hold just the version and glyph count,
        // matching what the constructor read.
        if ((this.version & 0xffffffffL) == 20480) {
            return;
        }
        binaryWriter.writeShort(this.maxPoints & 65535);
        binaryWriter.writeShort(this.maxContours & 65535);
        binaryWriter.writeShort(this.maxCompositePoints & 65535);
        binaryWriter.writeShort(this.maxCompositeContours & 65535);
        binaryWriter.writeShort(this.maxZones & 65535);
        binaryWriter.writeShort(this.maxTwilightPoints & 65535);
        binaryWriter.writeShort(this.maxStorage & 65535);
        binaryWriter.writeShort(this.maxFunctionDefs & 65535);
        binaryWriter.writeShort(this.maxInstructionDefs & 65535);
        binaryWriter.writeShort(this.maxStackElements & 65535);
        binaryWriter.writeShort(this.maxSizeOfInstructions & 65535);
        binaryWriter.writeShort(this.maxComponentElements & 65535);
        binaryWriter.writeShort(this.maxComponentDepth & 65535);
    }
}
