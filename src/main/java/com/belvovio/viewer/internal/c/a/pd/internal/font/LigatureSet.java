/*
 * Holds the ligatures that share one first glyph. read seeks to the set, reads its list of offsets
 * and loads one RuleSetTable per offset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class LigatureSet extends OpenTypeTable
{
	LigatureSet(long offset, long length)
	{
		super(offset, length);

		// Created empty in the constructor, so getCount returns 0 until read has filled the list.
		ligatures = new GenericList<RuleSetTable>();
	}

	private GenericList<RuleSetTable> ligatures;

	public int getCount()
	{
		return ligatures.size();
	}

	public RuleSetTable getLigature(int index)
	{
		return ligatures.get_Item(index);
	}

	public RuleSetTable[] getLigatures()
	{
		// Returns a new array on each call, so changing it leaves the set unchanged.
		return ligatures.toArray(new RuleSetTable[]{});
	}

	@Override
	void read(FontDataReader reader)
	{
		reader.seek(TypeHelper.toOffset(offset, 10));
		GenericList<Integer> offsets = readIntList(reader);
		for (int i = 0; i < offsets.size(); i++)
			ligatures.addItem(loadTable(new RuleSetTable(TypeHelper.toOffset(offset, 10), TypeHelper.toOffset(offsets.get_Item(i), 8)), reader));
	}
}
