/*
 * Reads a table that begins with a 16-bit header offset followed by a list of offsets to coverage
 * tables. read seeks to the table's own offset, reads all the offsets, and then loads the header
 * and each coverage table relative to the table start.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.pdf.internal.common.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;

class ItemizedTable extends OpenTypeTable {
    private HeaderTable header;
    private GenericList<CoverageTable> items = new GenericList<CoverageTable>();

    ItemizedTable(long length, long deferredOffset) {
        super(length, deferredOffset);
    }

    public HeaderTable getHeader() {
        return header;
    }

    public CoverageTable[] getItemArray() {
        return this.items.toArray(new CoverageTable[0]);
    }

    @Override
    void read(FontDataReader reader) {
        reader.seek(TypeHelper.toUInt32(offset, 10));
        // The header offset comes first in the data, before the offset list.
        int headerOffset = TypeHelper.toInt32(reader.readUInt16(), 8);

        GenericList<Integer> itemOffsets = readIntList(reader);

        // Sub-tables are loaded only after all offsets are read, since loading them moves the
        // shared reader.
        header = loadTable(new HeaderTable(TypeHelper.toUInt32(offset, 10), headerOffset), reader);

        for (int i = 0; i < itemOffsets.size(); i++) {
            // Coverage tables keep the order of their offsets; getItemArray returns a new array on
            // each call.
            this.items.addItem(loadTable(new CoverageTable(TypeHelper.toUInt32(offset, 10), TypeHelper.toUInt32(itemOffsets.get_Item(i), 8)), reader));
        }
    }
}
