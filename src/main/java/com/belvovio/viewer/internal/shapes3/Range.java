/*
 * Mutable pair of long start and end values, given directly or resolved from two names through
 * PresetGeometry2.resolveIndex.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

class Range
{
	private long start;
	private long end;

	public long getStart()
	{
		return start;
	}

	public void setStart(long value)
	{
		start = value;
	}

	public long getEnd()
	{
		return end;
	}

	public void setEnd(long value)
	{
		end = value;
	}

	public Range(long start, long end)
	{
		this.start = start;
		this.end = end;
	}

	/**
	 * Each end is resolved on its own with the same variable table and formula list.
	 */
	public Range(String startName, String endName, Dictionary2<String, Integer> varbTable, ItemList<ShapeFormula> formula)
	{
		start = PresetGeometry2.resolveIndex(startName, varbTable, formula);
		end = PresetGeometry2.resolveIndex(endName, varbTable, formula);
	}
}
