/*
 * Parses a table of glyph sets stored as coverage tables. read seeks to this table's offset,
 * requires a 16-bit format of 1, then reads a 16-bit count and that many 32-bit offsets. It then
 * loads a CoverageTable2 for each offset, and getCount and getCoverageTables report the result.
 * readGsub is not supported for this table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class MarkGlyphSetsTable extends OpenTypeTable {

    private int count;

    private GenericList<CoverageTable2> coverageTables =
        new GenericList<CoverageTable2>();



    MarkGlyphSetsTable(long offset, long length) {

        super(offset, length);
    }


    /**
     *
     * @return number of coverage tables
     */
    public int getCount() {

        return this.count;
    }

    /**
     *
     * @return the coverage tables
     */
    public CoverageTable2[] getCoverageTables() {

        return this.coverageTables.toArray(new CoverageTable2[0]);
    }


    /** {@inheritDoc} */
    @Override void read(FontDataReader reader) {

        reader.seek(TypeHelper.asLong(this.offset, 10));

        int format = TypeHelper.toInt(reader.readUInt16(), 8);
        // Any other format, such as 2, throws FormatException2 before the count is read.
        if (format != 1) {
            throw new FormatException2(StringHelper.format(
                "Incorrect format idenrifier = {0} for MarkGlyphSets table",
                new Object[]{TypeHelper.toText(format)}));
        }

        this.count = TypeHelper.toInt(reader.readUInt16(), 8);

        // Offsets are collected before any coverage table is loaded, since loading reads from the
        // same reader and would interrupt the offset run.
        GenericList<Integer> coverageOffsets = new GenericList<Integer>();

        for (int i = 0; i < this.count; i++) {

            // offset to the match set Coverage table, from the beginning of the MarkGlyphSets table
            coverageOffsets.addItem(TypeHelper.convertToInt(reader.readUInt32(), 10));
        }


        for (int i = 0; i < this.count; i++) {

            // Offsets count from the start of this table, so a table at 200 with an entry of 40
            // loads coverage from 240.
            this.coverageTables.addItem(loadTable(
                new CoverageTable2(TypeHelper.asLong(this.offset, 10)
                    + TypeHelper.asLong(coverageOffsets.get_Item(i), 12)),
                reader));
        }
    }


    /** {@inheritDoc} */
    @Override void readGsub(FontDataReader reader, CmapSubtable3 target) {
        throw new NotSupportedException4();
    }
}
