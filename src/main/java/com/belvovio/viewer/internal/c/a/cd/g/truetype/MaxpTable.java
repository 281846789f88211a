package com.belvovio.viewer.internal.c.a.cd.g.truetype;

import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.fonts.BinaryReader;

/**
 * Represents the maximum profile table.
 */
public class MaxpTable extends FontTableBase {
    public long version;

    /**
     * The number of glyphs in the font.
     */
    public int numGlyphs;

    /**
     * The maximum points in a non-composite glyph.
     */
    public int maxPoints;

    /**
     * The maximum contours in a non-composite glyph.
     */
    public int maxContours;

    /**
     * The maximum points in a composite glyph.
     */
    public int maxCompositePoints;

    /**
     * The maximum contours in a composite glyph.
     */
    public int maxCompositeContours;

    /**
     * This can be set to 1 or 2. If set to 1, no Twilight zone is used. If set
     * to 2, Twilight zone is used.
     */
    public int maxZones;

    /**
     * The maximum points used in the Twilight zone.
     */
    public int maxTwilightPoints;

    /**
     * The number of storage areas required during execution of glyph
     * instructions.
     */
    public int maxStorage;

    /**
     * The number of function definitions required during execution of glyph
     * instructions.
     */
    public int maxFunctionDefs;

    /**
     * The number of instruction definitions required during execution of glyph
     * instructions.
     */
    public int maxInstructionDefs;

    /**
     * The maximum stack depth during execution.
     */
    public int maxStackElements;

    /**
     * The maximum byte count of glyph instructions.
     */
    public int maxSizeOfInstructions;

    /**
     * The maximum number of components referenced in a composite glyph.
     */
    public int maxComponentElements;

    /**
     * The maximum levels of composite glyph recursion (if there is none this is
     * 0).
     */
    public int maxComponentDepth;

    /**
     * The version is a 16.16 fixed-point number, compared on its low 32 bits only.
     */
    public MaxpTable(BinaryReader reader) {
        this.version = reader.readLong();
        this.numGlyphs = reader.readUnsignedShort();
        // 0x00005000 is version 0.5, which stores only numGlyphs, so every other field stays 0.
        if ((this.version & 0xffffffffL) == 0x00005000L) {
            return;
        }
        // 0x00010000 is version 1.0, which adds the thirteen fields below; any other version is
        // rejected.
        if ((this.version & 0xffffffffL) != 0x00010000L) {
            throw new NotSupportedException2("Unsupported maximum profile version.");
        }

        // These reads follow the table's field order; reordering them would shift every later
        // value.
        this.maxPoints = reader.readUnsignedShort();
        this.maxContours = reader.readUnsignedShort();
        this.maxCompositePoints = reader.readUnsignedShort();
        this.maxCompositeContours = reader.readUnsignedShort();
        this.maxZones = reader.readUnsignedShort();
        this.maxTwilightPoints = reader.readUnsignedShort();
        this.maxStorage = reader.readUnsignedShort();
        this.maxFunctionDefs = reader.readUnsignedShort();
        this.maxInstructionDefs = reader.readUnsignedShort();
        this.maxStackElements = reader.readUnsignedShort();
        this.maxSizeOfInstructions = reader.readUnsignedShort();
        this.maxComponentElements = reader.readUnsignedShort();
        this.maxComponentDepth = reader.readUnsignedShort();
    }
}
