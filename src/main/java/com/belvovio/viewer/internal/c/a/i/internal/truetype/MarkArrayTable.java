package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * A table that consists of rows of MarkRecords. It represents Mark class indices for each glyph.
 */
class MarkArrayTable extends FontTable {

    private CoverageTable coverage;

    private ObjectList<ClassSequence> records = new ObjectList<ClassSequence>();

    MarkArrayTable(long parentOffset, long offset) {

        super(parentOffset, offset);
    }

    /**
     * Gets Coverage table for Marks
     *
     * @return CoverageTable table
     */
    public CoverageTable getCoverage() {

        return coverage;
    }

    /**
     * Gets array of ClassSequence objects
     * Array is ordered to Coverage table
     */
    public ClassSequence[] getRecords() {

        return records.toArray(new ClassSequence[0]);
    }

    @Override
    void read(BinaryReader reader) {

        reader.seek(TypeHelper.toLong(offset, 10));
        int classCount = TypeHelper.castToInt(reader.readUInt16(), 8);
        ObjectList<Integer> anchorOffsets = FontTable.readIntList(reader);
        coverage = FontTable.<CoverageTable>readTable(new CoverageTable(TypeHelper.toLong(offset, 10), classCount), reader);
        for (int i = 0; i < anchorOffsets.size(); i++) {

            records.addItem(FontTable.<ClassSequence>readTable(new ClassSequence(TypeHelper.toLong(offset, 10), TypeHelper.toLong(anchorOffsets.get_Item(i), 8)), reader));
        }
    }
}
