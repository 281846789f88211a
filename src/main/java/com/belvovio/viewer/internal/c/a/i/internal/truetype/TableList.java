/*
 * Holds a list of lookup subtables read from font data. readList reads an offset list and builds
 * one TableList per entry through FontTable.readTable, and readExtended reads each list's own
 * offsets and loads one copy of a template subtable per offset. The template is duplicated for
 * every item, so loading happens on the copies rather than on the template.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class TableList<RuleTableType extends LookupSubtableBase> extends FontTable {
    /**
     * Loaded subtables, in the order of their offsets.
     */
    private ObjectList<RuleTableType> items = new ObjectList<RuleTableType>();

    TableList(long offset, long length) {
        super(offset, length);
    }

    public int getCount() {
        return this.items.size();
    }

    @SuppressWarnings("unchecked")
    public RuleTableType getItem(int value) {
        return (RuleTableType) this.items.get_Item(value);
    }

    public ObjectList<RuleTableType> getItems() {
        return this.items;
    }

    @Override
    void read(BinaryReader reader) {
        throw new NotImplementedException(); // The method or operation is not implemented.
    }

    /**
     * Seeks to this list's offset and reads the offset list there, then loads each item from this
     * list's offset and that item's own offset.
     */
    @Override
    void readExtended(BinaryReader reader, LookupSubtableBase templateObject) {
        reader.seek(TypeHelper.convert(this.offset, 10));
        @SuppressWarnings("unchecked") ObjectList<Integer> subtableOffsets = FontTable.readIntList(reader);

        for (int i = 0; i < subtableOffsets.size(); ++i) {
            // each subtable is loaded into a fresh copy of the template
            LookupSubtableBase item = templateObject.duplicate();
            item.loadTable(TypeHelper.convert(this.offset, 10),
                    TypeHelper.convert(subtableOffsets.get_Item(i), 8), reader);
            ((ObjectList) this.items).addItem(item);
        }
    }

    /**
     * Reads the offset list at the reader's current position, so the caller must position the
     * reader first. With nullForZero, an entry of zero adds null instead of a table, keeping each
     * result at the same index as its offset; without it, every entry is read, zero included. Each
     * TableList is created with tableOffset and the entry value.
     */
    static <RuleTableType extends LookupSubtableBase> ObjectList<TableList<RuleTableType>> readList(long tableOffset,
                                                                                                    BinaryReader reader, LookupSubtableBase templateObject, boolean nullForZero) {
        ObjectList<TableList<RuleTableType>> tableLists = new ObjectList<TableList<RuleTableType>>();
        ObjectList<Integer> offsetsList = FontTable.readIntList(reader);

        for (int i = 0; i < offsetsList.size(); ++i) {
            int entry_offset = offsetsList.get_Item(i).intValue();
            if (nullForZero) {
                if (TypeHelper.convertToInt(entry_offset, 8) == 0) {
                    tableLists.addItem(null);
                } else {
                    tableLists.addItem(
                            FontTable.readTable(new TableList<RuleTableType>(tableOffset, TypeHelper.convert(entry_offset, 8)), reader,
                                    templateObject));
                }
            } else {
                tableLists.addItem(
                        FontTable.readTable(new TableList<RuleTableType>(tableOffset, TypeHelper.convert(entry_offset, 8)), reader,
                                templateObject));
            }
        }
        return tableLists;
    }
}
