/*
 * Loads each subtable of a lookup from a list of 16-bit offsets relative to the lookup's own
 * offset. For each offset it seeks there, reads the format word, and picks the subtable class from
 * the lookup type held in count together with that format. The loaded tables are appended to
 * subtables in offset order.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class SubtableReader extends TableBase {
    @Override
    public void loadEntries(ItemList<Integer> offsets, FontStreamReader reader) {
        for (int i = 0; i < offsets.size(); ++i) {
            // Example: offset 0x1234 under a lookup at 1000 gives position 1000 + 4660 = 5660; the
            // sum is kept within 32 bits.
            long position = (this.offset & 4294967295L) + (((Integer) offsets.get_Item(i)).intValue() & '\uffff') & 4294967295L;
            reader.seek(position);
            // The new subtable is given the position of this format word, not the position after
            // it.
            int format = reader.readUnsignedShort() & '\uffff';
            // Types 1, 2 and 8 have a dedicated class for one format only; every other format of
            // those types falls back to GenericSubtable.
            switch (this.count) {
                case 1:
                    if (format == 1) {
                        this.subtables.addItem(TableBase.loadTable(new DataBlockTable(position, format), reader));
                    } else {
                        this.subtables.addItem(TableBase.loadTable(new GenericSubtable(position, format), reader));
                    }
                    break;
                case 2:
                    if (format == 2) {
                        this.subtables.addItem(TableBase.loadTable(new Format2Subtable(position, format), reader));
                    } else {
                        this.subtables.addItem(TableBase.loadTable(new GenericSubtable(position, format), reader));
                    }
                    break;
                case 3:
                case 5:
                case 6:
                case 7:
                // Types 3, 5, 6 and 7, and any type not listed, always get GenericSubtable.
                default:
                    this.subtables.addItem(TableBase.loadTable(new GenericSubtable(position, format), reader));
                    break;
                // Type 4 uses MarkToBaseLookup for every format.
                case 4:
                    this.subtables.addItem(TableBase.loadTable(new MarkToBaseLookup(position, format), reader));
                    break;
                case 8:
                    if (format == 2) {
                        this.subtables.addItem(TableBase.loadTable(new ContextSubtable(position, format), reader));
                    } else {
                        this.subtables.addItem(TableBase.loadTable(new GenericSubtable(position, format), reader));
                    }
            }
        }

    }
}
