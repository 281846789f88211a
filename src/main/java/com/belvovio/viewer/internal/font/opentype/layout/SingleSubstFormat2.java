package com.belvovio.viewer.internal.font.opentype.layout;

/// <summary>
/// Calculates a single glyph for substitution.
/// </summary>
public class SingleSubstFormat2 extends NamedFeature {
    private CoverageTable coverage;
    /**
     * Replaced as a whole by read with the list returned by readIntList.
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer> substitutes = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer>();

    /// <summary>
    /// Creates and initializes the subtable.
    /// </summary>
    /// <param name="offset">The offset.</param>
    /// <param name="format">The format.</param>
    SingleSubstFormat2(long offset, int format) {
        super(offset, format);
    }

    @Override
    String getName() {
        return "Single substitution Format2";
    }

    @Override
    void read(com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader) {
        if (reader.getPosition() != ((offset & 0xffffffffL) + 2L & 0xffffffffL)) {
            // Skipping the format word keeps the field layout at offset + 2 whether or not the
            // caller already read it.
            reader.setPosition((offset & 0xffffffffL) + 2L & 0xffffffffL);       //format already read
        }
        int coverageOffset = reader.readUnsignedShort() & 0xffff;
        substitutes = readIntList(reader);
        // Coverage is read after the substitute list because readTable moves the reader to the
        // coverage table.
        coverage = readTable(new CoverageTable(offset & 0xffffffffL, coverageOffset), reader);
    }
}
