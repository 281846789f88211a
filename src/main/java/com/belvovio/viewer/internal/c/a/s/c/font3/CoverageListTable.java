/*
 * Reads a list of coverage tables. read seeks to this table's offset, reads a list of integer
 * offsets, and reads one CoverageTable2 per entry, using each entry's low 16 bits relative to this
 * offset. Each call to read appends more tables, and getCoverageTables returns a new array every
 * time.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class CoverageListTable extends TableBase2 {

    private ItemList<CoverageTable2> coverageTables;

    public CoverageListTable(long offset, long limit) {
        super(offset, limit);
        coverageTables = new ItemList<CoverageTable2>();
    }

    public final CoverageTable2[] getCoverageTables() {
        return coverageTables.toArray(new CoverageTable2[0]);
    }

    @Override
    public void read(FontStreamReader reader) {
        reader.seek(offset & 0xffffffffL);
        ItemList<Integer> offsets = readIntList(reader);
        for (int i = 0; i < offsets.size(); i++) {
            coverageTables.addItem(TableBase2.readTable(new CoverageTable2(offset & 0xffffffffL, offsets.get_Item(i) & 0xffff), reader));
        }

    }

}
