/*
 * Reads a list of integers from a font table. read seeks to the offset given on construction,
 * reads a 16-bit count and then the values through readIntList. The getters expose the values by
 * index or as a fresh int array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

class IndexTable extends TableBase {
    private GenericList<Integer> values = new GenericList<Integer>();
    private int count;
    private long offset;

    IndexTable(long offset, String tag) {
        super(offset, tag);
    }

    public int getSize() {
        return TypeHelper.toInt(values.size(), 9);
    }

    public int getValue(int index) {
        return values.get_Item(index);
    }

    public int[] getValues() {
        int[] temp = new int[values.size()];
        for (int i = 0; i < values.size(); i++) {
            temp[i] = values.get_Item(i);
        }
        return temp;
    }

    /**
     * Separate from the offset that read seeks to.
     */
    long getOffset() {
        return offset;
    }

    void setOffset(long value) {
        offset = value;
    }

    @Override
    void read(FontDataReader fd) {
        fd.seek(TypeHelper.toLong(super.offset, 10));
        this.count = fd.readUInt16();
        this.values = readIntList(fd);
    }
}
