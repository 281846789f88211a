package com.belvovio.viewer.internal.font.opentype.layout;

/// <summary>
/// Class ClassPairTable.
/// </summary>
public class ClassPairTable extends OpenTypeTable {
    /**
     * Holds the raw list from readIntList.
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer> coverage;
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer> classValues = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer>();
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer> classDefs;
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<SequenceLookupRecord> pairRecords = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<SequenceLookupRecord>();

    /// <summary>
    /// Creates and initializes the Class Pair Table.
    /// </summary>
    /// <param name="offset">The offset.</param>
    ClassPairTable(long offset) {
        super(offset);
    }

    /// <summary>
    /// Gets the value record count.
    /// </summary>
    /// <value>The value count.</value>
    public final int getValueCount() {
        // Adds back the one entry that read does not store. For example, a stored count of 3 gives
        // 2 values here, so this returns 3.
        return classValues.size() + 1;
    }

    @Override
    void read(com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader) {
        reader.setPosition(this.offset & 0xffffffffL);
        coverage = readIntList(reader);

        int valueCount = reader.readUnsignedShort();
        // Reads valueCount - 1 words. A count of 0 or 1 reads nothing, and getValueCount then
        // returns 1.
        for (int i = 0; i < (valueCount & 0xffff) - 1; i++) {
                    classValues.addItem(reader.readUnsignedShort());
        }

        classDefs = readIntList(reader);
        int pairCount = reader.readUnsignedShort() & 0xffff;

        for (int i = 0; i < pairCount; i++) {
            // Java evaluates arguments left to right, so the first word read becomes the first
            // argument.
            pairRecords.addItem(new SequenceLookupRecord(reader.readUnsignedShort(), reader.readUnsignedShort()));
        }

        /// check if sequence indexes correspond to the number of glyphs in the rule
        RuleTable.validateSequenceIndices(pairRecords, getValueCount());
    }
}
