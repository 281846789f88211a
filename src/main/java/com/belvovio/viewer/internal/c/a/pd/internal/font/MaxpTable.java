/*
 * Parses a 'maxp' font table from raw bytes into public fields. The constructor reads a 32-bit
 * version and accepts only 0x5000 (v0.5) or 0x10000 (v1.0). It then reads numGlyphs, and for v1.0
 * thirteen more 16-bit limits in file order. The table must end exactly where reading stops. The
 * two limits with setters write the new value back at the field's byte offset through the
 * inherited writeUShort, and also update the field.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * maxp — Maximum Profile
 *
 * This table establishes the memory requirements for this font.
 */
class MaxpTable extends FontTable {

    public int version;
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
    public int maxComponentDepth;

    /**
     * A v1.0 table has 4 version bytes, 2 for numGlyphs, then ten UInt16 fields before this one,
     * so this field sits at 6 + 10 * 2 = 26 and the next one at 28.
     */
    private static final int OFFSET_MAX_SIZE_OF_INSTRUCTIONS = 26;
    private static final int OFFSET_MAX_COMPONENT_ELEMENTS = 28;

    private int maxSizeOfInstructions;// UInt16    Maximum size of instructions for glyphs or zero if no instructions are present.

    public int getMaxSizeOfInstructions() {
        return maxSizeOfInstructions;
    }

    public void setMaxSizeOfInstructions(int value) {
        writeUShort(OFFSET_MAX_SIZE_OF_INSTRUCTIONS, value);
        this.maxSizeOfInstructions = value;
    }

    private int maxComponentElements;// UInt16    Maximum number of components referenced at top level for any composite glyph.

    public int getMaxComponentElements() {
        return maxComponentElements;
    }

    public void setMaxComponentElements(int value) {
        writeUShort(OFFSET_MAX_COMPONENT_ELEMENTS, value);
        this.maxComponentElements = value;
    }

    public MaxpTable(byte[] bytes) {
        super("maxp", bytes);
        ByteReader reader = new ByteReader(bytes);
        this.version = reader.readInt();
        if (this.version != 0x5000 && this.version != 0x10000)
            throw new InvalidOperationException(StringHelper.format("Version of 'maxp' table is incorrect: {0}, expected {1} for v0.5 or {2} for v1.0",
                    new Object[]{this.version, 0x5000, 0x10000}));
        this.numGlyphs = reader.readUShort();
        // A v0.5 table stops after numGlyphs, so every other limit stays 0.
        if (this.version == 0x10000) {
            this.maxPoints = reader.readUShort();
            this.maxContours = reader.readUShort();
            this.maxCompositePoints = reader.readUShort();
            this.maxCompositeContours = reader.readUShort();
            this.maxZones = reader.readUShort();
            this.maxTwilightPoints = reader.readUShort();
            this.maxStorage = reader.readUShort();
            this.maxFunctionDefs = reader.readUShort();
            this.maxInstructionDefs = reader.readUShort();
            this.maxStackElements = reader.readUShort();
            this.maxSizeOfInstructions = reader.readUShort();
            this.maxComponentElements = reader.readUShort();
            this.maxComponentDepth = reader.readUShort();
        }
        // The expected length is 4 + 2 = 6 bytes for v0.5 and 6 + 13 * 2 = 32 for v1.0, so a table
        // with trailing bytes is rejected.
        if ((bytes.length != reader.getPosition()))
            throw new InvalidOperationException("Incorrect length of 'maxp' table");
    }
}
