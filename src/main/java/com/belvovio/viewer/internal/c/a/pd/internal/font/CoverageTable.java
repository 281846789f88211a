/*
 * Holds a coverage list: a 16-bit count followed by that many 16-bit glyph IDs, read at the sum of
 * the two constructor offsets. A zero coverageOffset is rejected when the object is built.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class CoverageTable extends OpenTypeTable {

    private GenericList<Integer> glyphIds = new GenericList<Integer>();

    CoverageTable(long offset, long coverageOffset) {
        super(offset, coverageOffset);
    }

    public int getCount() {
        return glyphIds.size();
    }

    public int[] toArray() {
        int[] retval = new int[glyphIds.size()];
        for (int i = 0; i < glyphIds.size(); ++i)
            retval[i] = glyphIds.get_Item(i);

        return retval;
    }

    @Override
    void read(FontDataReader _reader) {
        _reader.seek(TypeHelper.toLong(Long.valueOf(offset), 10));
        // The list is replaced rather than appended to, so a second read does not duplicate glyph
        // IDs.
        glyphIds = readIntList(_reader);
    }
}
