/*
 * Reads a record laid out as a count, a list of 16-bit offsets, a coverage table sized by that
 * count, and one GlyphEntry2 per offset, all relative to the table offset.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class IndexedRecord extends OpenTypeTable {

    private CoverageTable header;

    private ItemList<GlyphEntry2> entries = new ItemList<GlyphEntry2>();


    public IndexedRecord(long offset, int length) {
        super(offset, length);
    }

    public final CoverageTable getHeader() {
        return header;
    }

    public final GlyphEntry2 getEntry(int index) {
        // Indexes past the end give null rather than an exception.
        if (entries.size() > index) {
            return entries.get_Item(index);
        }
        return null;
    }


    @Override
    public void read(FontStreamReader reader) {
        // the record data starts two bytes past the table offset
        if (reader.getPosition() != ((offset & 0xFFFFFFFFL) + 2 & 0xFFFFFFFFL)) {
            reader.seek((offset & 0xFFFFFFFFL) + 2 & 0xFFFFFFFFL);
        }
        int caBulkCount = reader.readUnsignedShort() & 0xFFFF;

        ItemList<Integer> caList = readIntList(reader);

        header = readTable(new CoverageTable(offset & 0xFFFFFFFFL, caBulkCount), reader);

        for (int j = 0; j < caList.size(); j++) {
            entries.addItem(readTable(new GlyphEntry2(offset & 0xFFFFFFFFL, caList.get_Item(j) & 0xFFFF), reader));
        }
    }
}
