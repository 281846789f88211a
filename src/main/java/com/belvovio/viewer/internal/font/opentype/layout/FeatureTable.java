package com.belvovio.viewer.internal.font.opentype.layout;

/// <summary>
/// Class FeatureTable.
/// </summary>
public class FeatureTable extends NamedTable {
    private int flags;
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer> classValues = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer>();

    /// <summary>
    /// Creates and initializes a Feature Table.
    /// </summary>
    /// <param name="offset">The offset.</param>
    /// <param name="tag">The tag for this table.</param>
    FeatureTable(long offset, String tag) {
        super(offset, tag);
    }

    @Override
    void read(com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader) {
        // The first word is read and discarded; reading starts at the table's own offset.
        reader.setPosition((offset & 0xffffffffL));
        reader.readUnsignedShort();
        flags = reader.readUnsignedShort();            //currently unused.
        int count = reader.readUnsignedShort();
        // Capacity is preset from the unsigned 16-bit count; a count of zero leaves the list
        // empty.
        classValues.setCapacity(count & 0xffff);
        for (int i = 0; i < (count & 0xffff); i++) {
            classValues.addItem(reader.readUnsignedShort());
        }
    }
}
