/*
 * Parses and writes a maximum profile table whose layout depends on the version. Version 0.5 holds
 * only the version and the glyph count, and version 1.0 adds thirteen 16-bit limits. The
 * constructor and write branch on the same version test, so a table read as 0.5 writes back 6
 * bytes and a 1.0 table writes back 32 bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.binary.DataReader;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.binary.DataWriter;

public class MaximumProfile extends FontTable {
    /**
     * The version 1.0 fields keep their default 0 when a 0.5 table is read.
     */
    public int maxCompositeContours;
    public int maxTwilightPoints;
    public int maxStorage;
    public int maxFunctionDefs;
    public int maxInstructionDefs;
    public int maxStackElements;
    public int maxSizeOfInstructions;
    public int maxComponentElements;
    public int maxComponentDepth;
    public int numGlyphs;

    public int maxPoints;
    public int maxContours;
    public int maxCompositePoints;
    /**
     * Type: Fixed 0x00010000 for version 1.0; 0x00005000 for version 0.5.
     */
    public long version;
    public int maxZones;

    public MaximumProfile(DataReader table) {
        version = table.readUInt32();

        // The glyph count is read before the version test because both layouts include it, so it
        // is set even for a 0.5 table.
        numGlyphs = table.readUInt16();

        // version 0.5
        if ((version & 0xFFFFFFFFL) == 0x00005000L)
            return;
        // Any other version throws NotSupportedException after six bytes have been read, with only
        // version and numGlyphs set.
        if ((version & 0xFFFFFFFFL) != 0x00010000L)
            throw new NotSupportedException("Unsupported maximum profile version.");

        // version 1.0
        maxPoints = table.readUInt16();
        maxContours = table.readUInt16();
        maxCompositePoints = table.readUInt16();
        maxCompositeContours = table.readUInt16();
        maxZones = table.readUInt16();
        maxTwilightPoints = table.readUInt16();
        maxStorage = table.readUInt16();
        maxFunctionDefs = table.readUInt16();
        maxInstructionDefs = table.readUInt16();
        maxStackElements = table.readUInt16();
        maxSizeOfInstructions = table.readUInt16();
        maxComponentElements = table.readUInt16();
        maxComponentDepth = table.readUInt16();
    }

    @Override
    public void write(DataWriter dataWriter) {
        dataWriter.writeUInt32(version);
        // Each mask keeps the low 16 bits, so a numGlyphs of 65536 would be written as 0.
        dataWriter.writeUInt16(numGlyphs & 0xFFFF);

        // version 0.5
        if ((version & 0xFFFFFFFFL) == 0x00005000L)
            return;

        // version 1.0
        dataWriter.writeUInt16(maxPoints & 0xFFFF);
        dataWriter.writeUInt16(maxContours & 0xFFFF);
        dataWriter.writeUInt16(maxCompositePoints & 0xFFFF);
        dataWriter.writeUInt16(maxCompositeContours & 0xFFFF);
        dataWriter.writeUInt16(maxZones & 0xFFFF);
        dataWriter.writeUInt16(maxTwilightPoints & 0xFFFF);
        dataWriter.writeUInt16(maxStorage & 0xFFFF);
        dataWriter.writeUInt16(maxFunctionDefs & 0xFFFF);
        dataWriter.writeUInt16(maxInstructionDefs & 0xFFFF);
        dataWriter.writeUInt16(maxStackElements & 0xFFFF);
        dataWriter.writeUInt16(maxSizeOfInstructions & 0xFFFF);
        dataWriter.writeUInt16(maxComponentElements & 0xFFFF);
        dataWriter.writeUInt16(maxComponentDepth & 0xFFFF);
    }
}
