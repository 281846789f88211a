/*
 * Builds the subtable objects of a lookup from a list of 16-bit subtable offsets, each relative to
 * the lookup offset. For each one it seeks there, reads the format word, picks a subtable class
 * from the inherited version value and that format, reads it right away and appends it in offset
 * order. Combinations without a dedicated class are read as LookupSapTable.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

public class SubtableListReader extends LookupTable2 {
    @Override
    @SuppressWarnings("unchecked")
    void readBody(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer> subTableOffsets, com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader) {
        int subtableFormat;
        long subtableOffset;
        for (int i = 0; i < subTableOffsets.size(); i++) {
            // An entry of 0x1A in a lookup at 0x200 gives subtable position 0x21A.
            subtableOffset = (offset & 0xffffffffL) + (subTableOffsets.get_Item(i).intValue() & 0xffff) & 0xffffffffL;
            reader.setPosition(subtableOffset);
            // After this read the reader sits two bytes past the subtable start, which is where
            // the single and ligature substitution reads expect to begin, so they skip their own
            // seek.
            subtableFormat = reader.readUnsignedShort() & 0xffff;
            // Version 1 splits by format into the two single substitution forms, and versions 3
            // and 4 ignore the format. Versions 5 and 6 use dedicated classes only for format 2,
            // and for formats 2 or 3, respectively.
            switch (version) {
                case 0x0001:
                    switch (subtableFormat) {
                        case 0x0001:
                            subtables.addItem(readTable(new SingleSubstFormat1(subtableOffset, subtableFormat), reader));
                            break;
                        case 0x0002:
                            subtables.addItem((readTable(new SingleSubstFormat2(subtableOffset, subtableFormat), reader)));
                            break;
                        default:
                            subtables.addItem(LookupTable2.readTable(new LookupSapTable(subtableOffset, subtableFormat), reader));
                            break;
                    }
                    break;
                case 0x0003:
                    subtables.addItem(readTable(new AlternateSubstitution(subtableOffset, subtableFormat), reader));
                    break;
                case 0x0004:
                    subtables.addItem(readTable(new LigatureSubstSubtable(subtableOffset, subtableFormat), reader));
                    break;
                case 0x0005:
                    switch (subtableFormat) {
                        case 0x0002:
                            subtables.addItem(readTable(new ContextFormat2(subtableOffset, subtableFormat), reader));
                            break;
                        default:
                            subtables.addItem(LookupTable2.readTable(new LookupSapTable(subtableOffset, subtableFormat), reader));
                            break;
                    }
                    break;
                case 0x0006:
                    switch (subtableFormat) {
                        case 0x0002:
                            subtables.addItem(readTable(new ChainContextFormat2(subtableOffset, subtableFormat), reader));
                            break;
                        case 0x0003:
                            subtables.addItem(readTable(new ChainContextFormat3(subtableOffset, subtableFormat), reader));
                            break;
                        default:
                            subtables.addItem(LookupTable2.readTable(new LookupSapTable(subtableOffset, subtableFormat), reader));
                            break;
                    }
                    break;
                // Any other version value, such as 2, falls back to LookupSapTable.
                default:
                    subtables.addItem(LookupTable2.readTable(new LookupSapTable(subtableOffset, subtableFormat), reader));
                    break;
            }
        }
    }
}
