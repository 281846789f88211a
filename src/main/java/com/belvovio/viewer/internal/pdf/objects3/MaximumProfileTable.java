package com.belvovio.viewer.internal.pdf.objects3;

/**
 * Represents 'maxp' table.
 */
public class MaximumProfileTable extends ObjectBuilder {
    //region Fields

    // / Table version
    public final long version;

    private int style;

    // / Maximum points in a non-composite glyph.
    public final int maxPoints;

    // / Maximum contours in a non-composite glyph.
    public final int maxContours;

    // / Maximum points in a composite glyph.
    public final int maxCompositePoints;

    // / Maximum contours in a composite glyph.
    public final int maxCompositeContours;

    // / Maximum zones.
    public final int maxZones;

    // / Maximum points used in Z0.
    public final int maxTwilightPoints;

    // / Number of Storage Area locations.
    public final int maxStorage;

    // / Number of FDEFs.
    public final int maxFunctionDefs;

    // / Number of IDEFs.
    public final int maxInstructionDefs;

    // / Maximum stack depth.
    public final int maxStackElements;

    // / Maximum byte count for glyph instructions.
    public final int maxSizeOfInstructions;

    // / Maximum number of components at glyph top level.
    public final int maxComponentElements;

    // / Maximum level of recursion.
    public final int maxComponentDepth;

    public int getStyle() {
        return style;
    }

    public void setStyle(int value) {
        style = value;
    }

    //endregion

    public MaximumProfileTable(final BinaryReader reader) throws Exception {
        // Only the low 32 bits of version are compared, so both branches and writeTo test the same
        // masked value.
        this.version = reader.readLong();
        this.setStyle(reader.readUnsignedInt());

        // A version 0.5 table ends after the second field. Every other field is set to zero so the
        // final fields are assigned on every path.
        if ((version & 0xffffffffL) == 0x00005000) {
            // Stop here for version 0.5 tables.
            maxPoints = 0x0000;
            maxContours = 0x0000;
            maxCompositePoints = 0x0000;
            maxCompositeContours = 0x0000;
            maxZones = 0x0000;
            maxTwilightPoints = 0x0000;
            maxStorage = 0x0000;
            maxFunctionDefs = 0x0000;
            maxInstructionDefs = 0x0000;
            maxStackElements = 0x0000;
            maxSizeOfInstructions = 0x0000;
            maxComponentElements = 0x0000;
            maxComponentDepth = 0x0000;
        } else if ((version & 0xffffffffL) == 0x00010000) {
            // Read version 1.0 also.
            maxPoints = reader.readUnsignedInt();
            maxContours = reader.readUnsignedInt();
            maxCompositePoints = reader.readUnsignedInt();
            maxCompositeContours = reader.readUnsignedInt();
            maxZones = reader.readUnsignedInt();
            maxTwilightPoints = reader.readUnsignedInt();
            maxStorage = reader.readUnsignedInt();
            maxFunctionDefs = reader.readUnsignedInt();
            maxInstructionDefs = reader.readUnsignedInt();
            maxStackElements = reader.readUnsignedInt();
            maxSizeOfInstructions = reader.readUnsignedInt();
            maxComponentElements = reader.readUnsignedInt();
            maxComponentDepth = reader.readUnsignedInt();
        } else {
            // Version number not recognised.
            throw new UnsupportedOperationException("Unsupported maximum profile version.");
        }
    }

    @Override
    public void writeTo(StreamWriter2 writer) throws Exception {
        writer.writeLong(version);
        // Only the low 16 bits are written. For example, 70000 would be written as 4464.
        writer.writeShort(getStyle() & 0xFFFF);

        // Mirrors the constructor: a version 0.5 table writes the same two fields it read and
        // nothing more.
        if ((version & 0xffffffffL) == 0x00005000) {
            return;
        }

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
