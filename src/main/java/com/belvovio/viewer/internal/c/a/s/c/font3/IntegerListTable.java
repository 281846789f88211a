/*
 * Table holding a list of integers from a font stream; read seeks to the stored offset and
 * replaces the list with the one TableBase2.readIntList returns.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class IntegerListTable extends TableBase2 {
    private ItemList<Integer> coverageIndices;

    public IntegerListTable(long baseOffset, long offset) {
        super(baseOffset, offset);
        this.coverageIndices = new ItemList();
    }

    @Override
    public void read(FontStreamReader reader) {
        reader.seek(this.offset & 4294967295L);
        this.coverageIndices = TableBase2.readIntList(reader);
    }
}
