/*
 * Parses a 'maxp' table from its raw bytes into fields and can write two component limits back
 * into the record. Version 0x5000 carries only the glyph count, 6 bytes in all; version 0x00010000
 * adds thirteen 16-bit fields, 32 bytes in all. Any other version, or a byte count different from
 * what was read, throws ImageFormatException.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class MaxpTable extends RecordWriter {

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
    public int maxSizeOfInstructions;

    private int maxComponentElements;
    private int maxComponentDepth;

    /**
     * Sets the max component elements.
     *
     * @param value The value.
     */
    public final void setMaxComponentElements(int value) {
        // Offset 26 matches the read order below: 4 version bytes, 2 for numGlyphs and ten 16-bit
        // fields before maxComponentElements. The bytes are written first, then the field, so
        // record and field stay in step.
        writeIntAt(TypeUtil.toInt(26, 8), value);
        maxComponentElements = value;
    }

    /**
     * Sets the max component depth.
     *
     * @param value The value.
     */
    public final void setMaxComponentDepth(int value) {
        // Offset 28 is the next 16-bit slot after maxComponentElements in the same read order.
        writeIntAt(TypeUtil.toInt(28, 8), value);
        maxComponentDepth = value;
    }

    /**
     * Initializes a new instance of the MaxpTable class.
     *
     * @param data The data.
     */
    public MaxpTable(byte[] data) {
        super("maxp", data);
        BinaryReader reader = new BinaryReader(data);
        version = reader.readInt32();
        if (version != 0x5000 && version != 0x00010000) {
            throw new ImageFormatException(
                    StringUtil.format("Version of 'maxp' table is incorrect: {0}, expected {1} for v0.5 or {2} for v1.0",
                            version, 0x5000, 0x00010000));
        }

        numGlyphs = reader.readUInt16();
        if (version == 0x00010000) {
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
            maxComponentElements = reader.readUInt16();
            maxComponentDepth = reader.readUInt16();
            maxSizeOfInstructions = reader.readUInt16();
        }

        // The reader's position after parsing is compared with the whole array, so a v0.5 table
        // longer than 6 bytes or a v1.0 table other than 32 bytes fails here.
        if (data.length != reader.getPosition()) {
            throw new ImageFormatException("Incorrect length of 'maxp' table");
        }
    }
}
