/*
 * Adds the subtable's single value record to the glyph at position[0] when that glyph is covered,
 * then moves the cursor forward by one.
 */
package com.belvovio.viewer.internal.ported.dotnet.rendering.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class SingleAdjustmentMatcher implements LookupSubtable
{
	private SingleAdjustmentFormat1 singleFormat;
	private LayoutTable table;

	SingleAdjustmentMatcher(SingleAdjustmentFormat1 singleFormat, LayoutTable table)
	{
		this.singleFormat = singleFormat;
		this.table = table;
	}

	@Override
	public boolean apply(GlyphRun run, int[] position)
	{
		if (!singleFormat.getCoverage().contains(run.getEntry(position[ 0 ]).getGlyphId()))
		{
			return false;
		}
		// Guards against the null valueRecord left by a zero value format, so such a subtable
		// never matches.
		if (TypeHelper.toFlagValue(singleFormat.getValueFormat(), 8) == 0)
		{
			return false;
		}

		GlyphLookupUtils.applyValueRecord(singleFormat.getValueRecord(), run.getEntry(position[ 0 ]).getPlacement(), run);
		position[ 0 ]++;
		return true;
	}
}
