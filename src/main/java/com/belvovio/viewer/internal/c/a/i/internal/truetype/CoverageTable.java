/*
 * Reads a table of 16-bit values from a font stream: read seeks to the table's offset, reads one
 * 16-bit key, then a 16-bit count, then that many 16-bit values. getValues copies those values
 * into a new int array. read must run before the getters return data.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class CoverageTable extends FontTable {
    private GlyphKey key;
    private int count;
    /**
     * Filled only by read, and each call to read appends to it, so reading twice keeps the values
     * from the first read.
     */
    private ObjectList<Integer> values = new ObjectList();

    CoverageTable(long offset, long length) {
        super(offset, length);
    }

    public int getCount() {
        return TypeHelper.castToInt32(count, 8);
    }

    public int[] getValues() {
        int[] result = new int[values.size()];
        for (int i = 0; i < values.size(); i++) {
            result[i] = Integer.valueOf((values.get_Item(i)));
        }
        return result;
    }

    public GlyphKey getKey() {
        return key;
    }

    @Override
    void read(BinaryReader reader) {
        reader.seek(TypeHelper.castToInt64(offset, 10));
        key = new PdfNumber(TypeHelper.castToInt32(reader.readUInt16(), 8));
        count = reader.readUInt16();
        for (int i = 0; i < TypeHelper.castToInt32(count, 8); i++) {
            values.addItem(reader.readUInt16());
        }
    }
}
