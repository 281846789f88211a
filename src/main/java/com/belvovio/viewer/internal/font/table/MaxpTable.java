/*
 * Parses the maximum profile table, accepting only versions 0.5 and 1.0; version 0.5 supplies just
 * numGlyphs.
 */
package com.belvovio.viewer.internal.font.table;

import com.belvovio.viewer.internal.core.shared.text.common.NotSupportedException2;
import com.belvovio.viewer.internal.core.shared.text.engine.util.FontDataReader;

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

    public MaxpTable(FontDataReader reader) {
        version = reader.readUInt32();
        // numGlyphs is read before the version check because both accepted versions carry it.
        numGlyphs = reader.readUInt16();

        // 0x00005000 is version 0.5, which ends after numGlyphs, so every max field stays 0.
        // 0x00010000 is 1.0 and parsing continues; any other value throws NotSupportedException2.
        if ((version & 0xffffffffL) == 20480) {
            return;
        } else if ((version & 0xffffffffL) != 65536) {
            throw new NotSupportedException2("Unsupported maximum profile version.");
        }

        // The thirteen limits follow in this fixed order as unsigned 16-bit values, so their order
        // must match the reader's position.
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
