/*
 * Reads a counted list of 16-bit offsets at the table's position and loads a ClassPairTable at
 * each one, kept in list order.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

/// <summary>
/// List of class pair tables.
/// </summary>
public class ClassSetList extends OpenTypeTable {
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<ClassPairTable> classSets = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<ClassPairTable>();

    /// <summary>
    /// Creates and initializes the ClassPairTables.
    /// </summary>
    /// <param name="offset">The offset.</param>
    ClassSetList(long offset) {
        super(offset);
    }

    @Override
    void read(com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader) {
        reader.setPosition(this.offset & 0xffffffffL);
        // All offsets are collected first because each nested read moves the reader; an entry of
        // 0x20 in a list at 0x400 points to 0x420.
        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer> offsets = readIntList(reader);
        for (int i = 0; i < offsets.size(); i++) {
            classSets.addItem(readTable(new ClassPairTable((offset & 0xffffffffL) + (offsets.get_Item(i).intValue() & 0xffff) & 0xffffffffL), reader));
        }
    }
}
