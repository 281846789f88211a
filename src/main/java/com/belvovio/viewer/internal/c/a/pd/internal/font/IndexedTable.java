/*
 * Maps a contiguous run of character codes, starting at startIndex, to 16-bit glyph ids stored in
 * an array. The one-argument constructor fixes platform 3 with encoding 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.pdf.internal.common.TypeHelper;

import java.util.ArrayList;

public class IndexedTable extends CmapSubtable {
    private int startIndex;
    private int count;
    private int[] values;

    IndexedTable(CmapTable parent) {
        super(3, 1, parent);
    }

    IndexedTable(int platformId, int encodingId, CmapTable parent) {
        super(platformId, encodingId, parent);
    }

    @Override
    void read(FontDataReader reader) {
        // Two leading uint16 fields are read and discarded.
        reader.readUInt16();
        reader.readUInt16();
        this.startIndex = reader.readUInt16();
        this.count = reader.readUInt16();
        // The count is masked as unsigned 16-bit, so 0xFFFF gives 65535 entries.
        this.values = new int[this.count & 0xffff];
        for (int i = 0; i < (this.count & 0xffff); i++) this.values[i] = reader.readUInt16();
        super.read(reader);
    }

    @Override
    public long getGlyph(long code) {
        // Valid codes are [start, start + count); e.g. start 32 with count 3 maps code 33 to
        // values[1], while code 35 gives 0.
        if (code >= (startIndex & 0xffff) && code < (startIndex & 0xffff) + (count & 0xffff))
            return values[(int) (code - (startIndex & 0xffff))] & 0xffff;
        else return 0;
    }

    @Override
    public ArrayList<Long> getCodes() {
        ArrayList<Long> list = new ArrayList<Long>();
        // Every code in the range is listed, including codes whose glyph is 0; the end is capped
        // at the unsigned 32-bit maximum.
        long max = TypeHelper.toInt64(startIndex + count, 8) > 0xffffffffL ? 0xffffffffL : TypeHelper.toInt64(startIndex + count, 8);
        for (long i = TypeHelper.toInt64(this.startIndex, 8); i < max; i++) {
            list.add(i);
        }

        return list;
    }


}
