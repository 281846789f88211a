/*
 * Loads the subtables of a lookup from a list of 16-bit offsets relative to this table. For each
 * offset it seeks to the absolute position, reads the subtable's format word, and picks the class
 * to parse by combining the inherited count with that format. Combinations without a dedicated
 * class are kept as UnknownSubtable, so the subtables list grows by one entry per offset.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.a.collections.ItemList;

public class ChainedLookupReader extends TableBase {
    @Override
    public void loadEntries(ItemList<Integer> offsets, FontStreamReader reader) {
        for (int i = 0; i < offsets.size(); i++) {
            // Offsets are relative to this table: a table at 1000 with entry 0x20 seeks to 1032,
            // and the final mask keeps the sum within 32 bits.
            long currentOffset = (offset & 0xffffffffL) + (offsets.get_Item(i) & 0xffff) & 0xffffffffL;
            reader.seek(currentOffset);
            // The first unsigned short at each subtable is its format, passed on to whichever
            // class is built.
            int format = reader.readUnsignedShort() & 0xffff;
            // The switch is on the inherited count field, not on format, so every entry in this
            // list is handled by the same case.
            switch (count) {
                case 1:
                    if (format == 1)
                        subtables.addItem(loadTable(new LookupEntryTable(currentOffset, format), reader));
                    else if (format == 2)
                        subtables.addItem(loadTable(new SingleSubstitutionFormat2(currentOffset, format), reader));
                    else
                        subtables.addItem(TableBase.loadTable(new UnknownSubtable(currentOffset, format), reader));
                    break;
                // Cases 3 and 4 build one class whatever the format is; the format is only passed
                // along.
                case 3:
                    subtables.addItem(loadTable(new IndexedRecord(currentOffset, format), reader));
                    break;
                case 4:
                    subtables.addItem(loadTable(new ListTable(currentOffset, format), reader));
                    break;
                case 5:
                    if (format == 2)
                        subtables.addItem(loadTable(new ContextSubstFormat2(currentOffset, format), reader));
                    else
                        subtables.addItem(TableBase.loadTable(new UnknownSubtable(currentOffset, format), reader));
                    break;
                case 6:
                    // The three checks are separate ifs, but formats 2 and 3 exclude each other
                    // and the third covers the rest, so exactly one subtable is added.
                    if (format == 2) {
                        subtables.addItem(loadTable(new OffsetRecord(currentOffset, format), reader));
                    }
                    if (format == 3) {
                        subtables.addItem(loadTable(new LookupTable(currentOffset, format), reader));
                    }
                    if (format != 2 && format != 3) {
                        subtables.addItem(TableBase.loadTable(new UnknownSubtable(currentOffset, format), reader));
                    }
                    break;
                // Any count without its own case, including 2, keeps the entry as an
                // UnknownSubtable, so subtables always gets one item per offset.
                default:
                    subtables.addItem(TableBase.loadTable(new UnknownSubtable(currentOffset, format), reader));
                    break;
            }
        }
    }
}
