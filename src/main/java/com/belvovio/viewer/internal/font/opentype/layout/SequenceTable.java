package com.belvovio.viewer.internal.font.opentype.layout;

/// <summary>
/// Defines substitution glyphs for MultipleSubstitution for replacing a single glyph.
/// </summary>
public class SequenceTable extends OpenTypeTable {
    /**
     * Replaced by read with the list returned by readIntList.
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer> substitutes = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer>();

    /// <summary>
    /// Creates and initializes a Sequence Table.
    /// </summary>
    /// <param name="offset">The offset.</param>
    /// <param name="value">The relative offset.</param>
    SequenceTable(long offset, long value) {
        super(offset, value);
    }

    @Override
    void read(com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader) {
        reader.setPosition(offset & 0xffffffffL);
        // A count word followed by that many 16-bit glyph values.
        substitutes = readIntList(reader);
    }
}
