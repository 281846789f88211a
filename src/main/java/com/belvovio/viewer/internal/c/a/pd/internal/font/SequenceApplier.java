/*
 * Replaces one covered glyph with a sequence of glyphs. apply finds the glyph's coverage index,
 * and applyCoverage inserts the mapped sequence in place of the glyph, then moves the shared
 * position past the inserted glyphs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class SequenceApplier implements SubtableApplier
{
	private final MultipleSubstitutionFormat1 table;
	private final CmapSubtable3 lookup;

	public SequenceApplier(MultipleSubstitutionFormat1 table, CmapSubtable3 lookup)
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
		// A coverage index beyond the last sequence means the font's tables disagree. That is
		// reported as a FormatException2 instead of an index error.
		if (coverageIndex > table.getCount() - 1)
			throw new FormatException2(StringHelper.format("Incorrect coverage index for lookup {0}", table.getFormatName()));

		GenericList<GlyphEntry> glyphs = run.getGlyphs();
		GlyphIdTable sequence = table.getSequences()[coverageIndex];
		// An empty sequence is not applied: the glyph stays and the method reports no change.
		if (sequence.getCount() == 0)
			return false;

		GlyphEntry[] values = new GlyphEntry[sequence.getCount()];
		for (int i = 0; i < sequence.getCount(); i++)
			values[i] = new GlyphEntry(new LongObject(TypeHelper.toInt(sequence.getGlyphIds().get_Item(i), 8)));

		// Inserting first pushes the original glyph to position + n, where the next line removes
		// it. For example, at position 2 with 3 glyphs, they fill 2 to 4, the original moves to 5
		// and is removed, and position becomes 5.
		glyphs.insertRange(position[0], ArrayUtil.asEnumerable(values));
		glyphs.removeAt(position[0] + values.length);
		position[0] += values.length;
		return true;
	}
}
