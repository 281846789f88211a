/*
 * Seeks to its own offset, reads a list of offsets, and loads one LookupTable2 for each, in list
 * order.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class SubroutineTable extends TableBase2
{
	private ItemList<LookupTable2> items = new ItemList<>();

	public SubroutineTable(long offset)
	{
		super(offset);
	}

	public final LookupTable2[] getItems()
	{
		return items.toArray(new LookupTable2[0]);
	}

	@Override
	public void read(FontStreamReader s)
	{
		s.seek(offset & 0xFFFFFFFFL);
		ItemList offsets = readIntList(s);

		for (int i = 0; i < offsets.size(); i++)
		{
			// Each entry's low 16 bits are added to this table's offset and the sum is wrapped to
			// 32 bits, so offset 0x100 with entry 0x20 gives 0x120.
			items.addItem(TableBase2.readTable(new LookupTable2((offset & 0xFFFFFFFFL) + (((Integer) offsets.get_Item(i)).intValue() & 0xFFFF) & 0xFFFFFFFFL), s));
		}
	}
}
