/*
 * Applies a format 2 single substitution. The current glyph's coverage index selects an entry in
 * the substitute list. That glyph is replaced in place, and the shared position moves one step
 * forward.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class SingleSubstFormat2Applier implements SubtableApplier
{
	private SingleSubstFormat2 table;
	private CmapSubtable3 lookup;

	SingleSubstFormat2Applier(SingleSubstFormat2 table, CmapSubtable3 lookup)
	{
		this.table = table;
		this.lookup = lookup;
	}

	@Override
	public boolean apply(GlyphRun run, int[] position)
	{
		Paint2 glyphId = run.getGlyph(position[0]).getGlyphId();
		int coverage = table.getCoverage().getCoverageIndex(glyphId);
		if (coverage == -1)
			return false;

		return applyCoverage(run, position, coverage);
	}

	private boolean applyCoverage(GlyphRun run, int[] position, int coverageIndex)
	{
		// An index past the end of the substitute list is reported as a FormatException2 naming
		// the format.
		if (coverageIndex > table.getCount() - 1)
			throw new FormatException2(StringHelper.format("Incorrect coverage index for lookup {0}", table.getFormatName()));

		// The run's length does not change. For example, coverage index 2 writes substitutes[2]
		// over the glyph at position.
		run.getGlyphs().set_Item(position[0], new GlyphEntry(new LongObject(TypeHelper.toInt(table.getSubstitutes()[coverageIndex], 8))));
		position[0]++;
		return true;
	}
}
