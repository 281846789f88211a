/*
 * Reads a base array whose stored count must match the count the caller passed in. After the count
 * comes one row of markClassCount 16-bit offsets per base. All rows are read first, and then one
 * AnchorOffsetTable is built per base from its row, relative to this table's offset. The caller
 * must supply both counts to the constructor, and getBaseRecord only returns entries after read
 * has filled the list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class BaseArrayTable extends OpenTypeTable {

    private int baseCount;
    /**
     * Filled by read, one entry per base in stored order, so the index passed to getBaseRecord is
     * the base's position.
     */
    private GenericList<AnchorOffsetTable> baseRecords = new GenericList<AnchorOffsetTable>();
    private int markClassCount;

    BaseArrayTable(long buffer, int baseCount, int markClassCount) {
        super(buffer);
        this.baseCount = baseCount;
        this.markClassCount = markClassCount;
    }

    public int getBaseCount() {
        return baseCount;
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.font.AnchorOffsetTable getBaseRecord(int index) {
        return baseRecords.get_Item(index);
    }

    @Override
    void read(FontDataReader atomBase) {
        atomBase.seek(TypeHelper.toLong(Long.valueOf(this.offset), 10));
        int baseCount = TypeHelper.truncate(atomBase.readUInt16(), 8);
        // A mismatch throws. For example, if the caller expects 5 bases but the table stores 4,
        // read stops here.
        if (baseCount != this.baseCount)
            throw new FormatException2(StringHelper.format(StringHelper.join(new String[] { "incorrect format of BaseArray table, BaseCount = {0}", "differs from BaseCoverage count = {1} but must be the same" }), new Object[] { TypeHelper.box(Integer.valueOf(baseCount)), TypeHelper.box(Integer.valueOf(this.baseCount)) }));
        // The rows are read in one row-major pass before any record is built. With baseCount 2 and
        // markClassCount 3, that is six consecutive 16-bit values.
        GenericList<GenericList<Integer>> markRecordOffsets = new GenericList<GenericList<Integer>>();

        for (int i = 0; i < baseCount; ++i) {
            GenericList<Integer> values = new GenericList<Integer>();
            for (int j = 0; j < markClassCount; ++j) {
                int value = atomBase.readUInt16();
                values.addItem(value);
                // A zero offset throws FontFormatException2, a different exception type from the
                // count mismatch above.
                if (TypeHelper.extractBits(Integer.valueOf(value), 8) == 0)
                    throw new FontFormatException2(StringHelper.format("Zero Anchor table offset in BaseArray Table(offset={0})", new Object[] { TypeHelper.box(Long.valueOf(this.offset)) }));
            }
            markRecordOffsets.addItem(values);
        }

        // Each record receives this table's offset as its base together with its own row of
        // offsets, plus the reader.
        for (int i = 0; i < baseCount; ++i)
            baseRecords.addItem(new AnchorOffsetTable(TypeHelper.toLong(this.offset, 10), markClassCount, markRecordOffsets.get_Item(i), atomBase));
    }
}
