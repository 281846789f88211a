/*
 * Turns a list of subtable offsets into parsed subtables. It picks each subtable's class from the
 * inherited version value and the 16-bit value read at the subtable's start. Each chosen table is
 * read through readSubtable and appended to subtables in offset order. Any combination that is not
 * matched falls back to LookupSapTable.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class LookupListTable extends LookupTable2 {

    @Override
    void readBody(ItemList<Integer> offsets, BinaryReader reader) {
        for (int i = 0; i < offsets.size(); i++) {
            // Offsets are relative to this table and masked to 16 bits, and the sum is masked to
            // 32 bits, so 0x100 plus 0x0C gives 0x10C.
            long subtableOffset = (offset & 0xffffffffL) + (offsets.get_Item(i) & 0xffff) & 0xffffffffL;
            reader.setPosition(subtableOffset);
            // The reader is left just past this value, which is why the subtable reads first check
            // whether they already sit two bytes past their start.
            int subtableType = reader.readUnsignedShort() & 0xffff;

            // the lookup type and the subtable format select the subtable class
            switch (version) {
                case 1:
                    if (subtableType == 1) {
                        subtables.addItem(readSubtable(new SinglePosFormat1Table(subtableOffset, subtableType), reader));
                    } else {
                        subtables.addItem(readSubtable(new LookupSapTable(subtableOffset, subtableType), reader));
                    }
                    break;

                case 2:
                    if (subtableType == 2) {
                        subtables.addItem(readSubtable(new PairPosFormat2Table(subtableOffset, subtableType), reader));
                    } else {
                        subtables.addItem(readSubtable(new LookupSapTable(subtableOffset, subtableType), reader));
                    }
                    break;

                // Values 4 and 6 both use MarkToBaseTable, whatever subtableType holds.
                case 4:
                case 6:
                    subtables.addItem(readSubtable(new MarkToBaseTable(subtableOffset, subtableType), reader));
                    break;

                case 8:
                    if (subtableType == 2) {
                        subtables.addItem(readSubtable(new ChainContextFormat2Table(subtableOffset, subtableType), reader));
                    } else {
                        subtables.addItem(readSubtable(new LookupSapTable(subtableOffset, subtableType), reader));
                    }
                    break;

                // Any other version, including 3, 5 and 7, yields LookupSapTable.
                default:
                    subtables.addItem(readSubtable(new LookupSapTable(subtableOffset, subtableType), reader));
                    break;
            }

        }
    }
}
