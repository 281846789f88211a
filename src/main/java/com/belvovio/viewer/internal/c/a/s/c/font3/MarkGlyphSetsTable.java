/*
 * Reads a format-1 mark glyph sets table: a count, then that many 32-bit offsets, then a coverage
 * table at each offset from the table start; a count of zero gives no marks.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class MarkGlyphSetsTable extends TableBase2 {
	private int count;
	private ItemList<CoverageTable> marks = new ItemList<CoverageTable>();

	public MarkGlyphSetsTable(long offset, long tableSize) {
		super(offset, tableSize);
	}


	public final CoverageTable[] getMarks()
	{
		// Each call returns a new array in read order.
		return marks.toArray(new CoverageTable[0]);
	}

	@Override
	public void read(FontStreamReader reader) {
		reader.seek(offset & 0xffffffffL);

		int i = reader.readUnsignedShort() & 0xffff;
		if (i != 1)
			throw new FontFormatException2(
					StringUtil.format("Incorrect format idenrifier = {0} for MarkGlyphSets table", i));

		count = reader.readUnsignedShort() & 0xffff;

		ItemList offsets = new ItemList<>();
		for (int i1 = 0; i1 < count; i1++) {
			offsets.addItem(TypeUtil.toLong(reader.readUInt32(), 10));
		}

		// All offsets are read before any table, because reading a table seeks the reader
		// elsewhere. Example: for a table at 200 with an offset of 16, the coverage table is read
		// at 216.
		for (int i1 = 0; i1 < count; i1++) {
			marks.addItem(readTable(new CoverageTable((offset & 0xffffffffL) + ((Long) offsets.get_Item(i1)).longValue()), reader));
		}
	}
}
