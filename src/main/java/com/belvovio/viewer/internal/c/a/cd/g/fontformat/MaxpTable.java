/*
 * Parses a 'maxp' table from its bytes and lets two limits be rewritten in place. The constructor
 * reads the version and numGlyphs, and for version 65536 only, the thirteen 16-bit limits that
 * follow; it then requires that the reader has stopped exactly at the end of data. The setters
 * write at fixed offsets of the version 65536 layout through the FontTable helpers and update the
 * matching field.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class MaxpTable extends FontTable {
    public int maxComponentDepth;
    public int maxCompositeContours;
    public int maxCompositePoints;
    public int maxContours;
    public int maxFunctionDefs;
    public int maxInstructionDefs;
    public int maxPoints;
    public int maxStackElements;
    public int maxStorage;
    public int maxTwilightPoints;
    public int maxZones;
    public int numGlyphs;
    public int version;
    private int maxSizeOfInstructions;
    private int maxComponentElements;

    /**
     * Offset 26 follows from the read order: 4 bytes of version, then numGlyphs and ten limits of
     * 2 bytes each come before maxSizeOfInstructions.
     */
    public final void setMaxSizeOfInstructions(int value) {
        writeInt(26, value);
        this.maxSizeOfInstructions = value;
    }

    public final void setMaxComponentElements(int value) {
        writeInt(28, value);
        this.maxComponentElements = value;
    }

    public MaxpTable(byte[] data) {
        super("maxp", data);
        BigEndianReader reader = new BigEndianReader(data);
        this.version = reader.readInt32();

        // 20480 is 0x5000 and 65536 is 0x10000, the two versions named in the message.
        if (this.version != 20480 && this.version != 65536) {
            throw new InvalidOperationException2(Strings.format("Version of 'maxp' table is incorrect: {0}, expected {1} for v0.5 or {2} for v1.0",
                    new Object[]{this.version, 20480, 65536}));
        }

        this.numGlyphs = reader.readUInt16();
        if (this.version == 65536) {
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

        // A version 20480 table must be exactly 6 bytes long and a version 65536 table exactly 32
        // bytes; trailing bytes are rejected too.
        if (data.length != reader.getPosition()) {
            throw new InvalidOperationException2("Incorrect length of 'maxp' table");
        }
    }
}
