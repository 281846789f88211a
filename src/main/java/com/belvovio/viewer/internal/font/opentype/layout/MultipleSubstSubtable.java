/*
 * Reads a multiple substitution subtable whose absolute position is the parent offset plus a
 * relative offset. It reads a coverage offset and a counted list of sequence offsets, then the
 * coverage table and one SequenceTable per offset.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

/// <summary>
/// Contains a multiple substitution subtable.
/// </summary>
public class MultipleSubstSubtable extends OpenTypeTable {
    private CoverageTable coverage;
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<SequenceTable> sequences = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<SequenceTable>();

    /// <summary>
    /// Creates and initializes a Multiple Substitution subtable.
    /// </summary>
    /// <param name="offset">The offset.</param>
    /// <param name="relativeOffset">The relative offset.</param>
    MultipleSubstSubtable(long offset, long relativeOffset)
    {
        super(offset, relativeOffset);
    }

    @Override
    void read(com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader) {
        // Unlike the substitution subtables built with a format argument, this read starts at the
        // table's own offset rather than two bytes past it.
        reader.setPosition(offset & 0xffffffffL);
        final int coverageOffset = reader.readUnsignedShort() & 0xffff;
        final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer> sequenceOffsets = readIntList(reader);

        coverage =  readTable(new CoverageTable(offset & 0xffffffffL, coverageOffset), reader);
        for (int i = 0; i < sequenceOffsets.size(); i++) {
            // A zero entry makes the SequenceTable constructor throw.
            sequences.addItem(readTable(new SequenceTable( offset & 0xffffffffL, sequenceOffsets.get_Item(i).intValue() & 0xffff), reader));
        }
    }
}
