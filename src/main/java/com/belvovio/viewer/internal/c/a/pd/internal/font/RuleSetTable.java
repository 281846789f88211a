/*
 * Reads, at its offset, a first 16-bit value wrapped as a LongObject for getClassDef, then a
 * count, then count−1 further values. getCount returns the stored count, which is one more than
 * the length of getValues. A count of 3 reads two values, and a count of 0 reads none. getValues
 * copies the values into a new array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class RuleSetTable extends OpenTypeTable {

    private int rawCount;
    private Paint2 classDef;
    private GenericList<Integer> values = new GenericList<Integer>();

    RuleSetTable(long sigtableStart, long fmtOffset) {
        super(sigtableStart, fmtOffset);
    }

    public int getCount() {
        return TypeHelper.truncate(rawCount, 8);
    }

    public int[] getValues() {
        int[] retval = new int[values.size()];
        for (int i = 0; i < values.size(); ++i)
            retval[i] = values.get_Item(i);

        return retval;
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2 getClassDef() {
        return classDef;
    }

    @Override
    void read(FontDataReader _reader) {
        _reader.seek(TypeHelper.toLong(Long.valueOf(offset), 10));
        classDef = new LongObject(TypeHelper.truncate(_reader.readUInt16(), 8));
        rawCount = _reader.readUInt16();
        // The bound is count−1, so a stored count of 1 or less adds no values.
        for (int i = 0; i < TypeHelper.truncate(rawCount, 8) - 1; ++i)
            values.addItem(_reader.readUInt16());
    }
}
