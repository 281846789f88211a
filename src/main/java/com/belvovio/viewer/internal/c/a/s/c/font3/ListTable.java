/*
 * Reads a table made of a coverage offset and a list of item offsets. It then reads the coverage
 * table and one Item per listed offset, each located relative to this table's offset. Items are
 * stored in list order for getItem.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class ListTable extends OpenTypeTable {
    private CoverageTable coverage;
    private ItemList<Item> items = new ItemList<>();

    public ListTable(long offset, int format) {
        super(offset, format);
    }

    public final CoverageTable getHeader() {
        return this.coverage;
    }

    public final Item getItem(int index) {
        return this.items.get_Item(index);
    }

    @Override
    public void read(FontStreamReader reader) {
        // Skip the format field that precedes the coverage offset.
        if (reader.getPosition() != (this.offset & 4294967295L) + 2L & 4294967295L) {
            reader.seek((this.offset & 4294967295L) + 2L & 4294967295L);
        }

        // The coverage offset is an unsigned 16-bit value relative to this table's start.
        int coverageOffset = reader.readUnsignedShort() & '\uffff';
        ItemList itemOffsets = this.readIntList(reader);
        // Coverage is read only after the offset list, so that list is read from its place just
        // after the coverage offset.
        this.coverage = this.readTable(new CoverageTable(this.offset & 4294967295L, coverageOffset), reader);

        for (int i = 0; i < itemOffsets.size(); ++i) {
            // Each item offset is masked to 16 bits and resolved against this table's offset.
            this.items.addItem(this.readTable(new Item(this.offset & 4294967295L, (Integer) itemOffsets.get_Item(i) & '\uffff'), reader));
        }

    }
}
