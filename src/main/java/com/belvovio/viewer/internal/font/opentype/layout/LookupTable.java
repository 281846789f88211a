/*
 * Loads the lookup subtables as one SequenceLookupTable parameterised with SubtableListReader,
 * placed at this table's offset plus the 16-bit value passed as version.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

/// <summary>
/// Table holding the substitution lookups of an OpenType font.
/// </summary>
public class LookupTable extends PositioningTableBase {
    private SequenceLookupTable<SubtableListReader> subtables;

    public LookupTable(com.belvovio.viewer.internal.c.a.cd.g.geometry5.PathNode parent, long position, long offset, long length) {
        super(parent, position, offset, length);
    }

    @Override
    @SuppressWarnings("unchecked")
    void loadSubtables(int version, com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader) {
        // The sum is masked so the position stays an unsigned 32-bit value like the other offsets
        // here.
        subtables = OpenTypeTable.readTable(new SequenceLookupTable<SubtableListReader>(SubtableListReader.class, (getTableOffset() & 0xffffffffL) + (version & 0xffff) & 0xffffffffL), reader);
    }
}
