/*
 * Applies one ligature substitution subtable to a glyph run. apply checks the current glyph
 * against the coverage table and asks findLigature for the first ligature in that glyph's set
 * whose remaining components match. It then writes the ligature glyph over the first component,
 * deletes the other components, and moves the shared position past the new glyph.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class LigatureApplier implements SubtableApplier
{
	private LigatureSubstitutionSubtable table;
	private CmapSubtable3 lookup;

	LigatureApplier(LigatureSubstitutionSubtable table, CmapSubtable3 lookup)
	{
		this.table = table;
		this.lookup = lookup;
	}

	@Override
	public boolean apply(GlyphRun run, int[] position)
	{
		Paint2 glyphId = run.getGlyph(position[0]).getGlyphId();
		int table_coverage_index = table.getCoverage().getCoverageIndex(glyphId);
		if (table_coverage_index == -1)
			return false;

		// One-element array used as an out-parameter, so findLigature can report whether mark
		// glyphs were stepped over during matching.
		boolean[] hasMark = { false };
		RuleSetTable ligature = findLigature(run, position[0], table_coverage_index, hasMark);
		boolean markAll = hasMark[0];

		if (ligature == null)
			return false;

		if (!markAll)
		{
			run.getGlyphs().set_Item(position[0], new GlyphEntry(ligature.getClassDef()));
			int count = ligature.getCount();
			// Removes the count - 1 trailing components. For example, a 3-component ligature at
			// position 5 removes glyphs 6 and 7, and position becomes 6.
			run.getGlyphs().removeRange(position[0] + 1, count - 1);
			position[0]++;
		}
		else
		{
			run.getGlyphs().set_Item(position[0], new GlyphEntry(ligature.getClassDef()));
			// Marks between components stay in the run. Before each component is removed, pos
			// walks past glyphs that match the lookup's mark filter.
			int pos = position[0] + 1;
			for (int i = 1; i < ligature.getCount(); i++)
			{
				while (OpenTypeLayoutUtils.matchesMarkFilter(run.getGlyph(pos).getGlyphId(), run.getFont().getTables().getGdef(), lookup, lookup.getFlags()))
					pos++;

				run.getGlyphs().removeRange(pos, 1);
			}

			position[0]++;
		}

		return true;
	}

	/**
	 * Tries the ligatures in set order and returns the first whose component values match the
	 * glyphs starting just after position. It returns null when none match.
	 */
	private RuleSetTable findLigature(GlyphRun run, int position, int coverage, boolean[] isMarkAll)
	{
		isMarkAll[0] = false;
		int pos = 0;
		LigatureSet ligSet = table.getLigatureSet(coverage);
		for (RuleSetTable lig : ligSet.getLigatures())
		{
			if (LookupSubtable.matchSequenceWithFlags(run, position + 1, lig.getValues(), pos == 0, true, lookup, lookup.getFlags(), isMarkAll))
				return lig;
		}

		return null;
	}
}
