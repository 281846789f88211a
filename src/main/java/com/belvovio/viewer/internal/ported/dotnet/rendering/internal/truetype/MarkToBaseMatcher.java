/*
 * Attaches a mark glyph to the nearest earlier glyph the lookup filter does not skip, using the
 * anchors of a parsed MarkToBaseTable. apply checks the glyph at position[0] against the mark
 * coverage, walks back to a base candidate and looks it up in the base coverage. attachMark then
 * sets the mark's offsets from the two anchors and zeroes its advance. When the lookup table's
 * length yields 6 through toFlagValue, applyWithMarkClassCheck runs instead; it filters with the
 * table header and also requires the base's mark attachment class to map to glyph class 3.
 */
package com.belvovio.viewer.internal.ported.dotnet.rendering.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class MarkToBaseMatcher implements LookupSubtable
{
	private MarkToBaseTable markToBase;
	private LayoutTable table;

	MarkToBaseMatcher(MarkToBaseTable markToBase, LayoutTable table)
	{
		this.markToBase = markToBase;
		this.table = table;
	}

	@Override
	public boolean apply(GlyphRun run, int[] position)
	{
		GlyphEntry past = null;

		if (TypeHelper.toFlagValue(table.getLength(), 8) == 6)
		{
			return applyWithMarkClassCheck(run, position);
		}

		//mark glyph
		int markIndex = markToBase.getMarkCoverage().getIndex(run.getEntry(position[ 0 ]).getGlyphId());
		if (markIndex == -1)
		{
			return false;
		}

		//find base glyph
		boolean found = false;

		int index = position[ 0 ];
		// Scans backwards starting from the glyph before the mark. A mark at position 0 has
		// nothing before it, so found stays false.
		while (index != 0)
		{
			index--;
			past = run.getEntry(index);
			// Glyphs matched by the filter are skipped, so the first unmatched earlier glyph
			// becomes the base candidate; e.g. for a mark at 2, if glyph 1 matches and glyph 0
			// does not, the base is index 0.
			if (GlyphLookupUtils.matchesLookupFilter(past.getGlyphId(), run.getFont().getTables().getGlyphClassDef(), table, new ShapeTarget(8)))
			{
				continue;
			}

			found = true;
			break;
		}

		if (!found)
		{
			return false;
		}
		int baseIndex = markToBase.getBaseCoverage().getIndex(run.getEntry(index).getGlyphId());
		if (baseIndex == -1)
		{
			return false;
		}

		return attachMark(run, markIndex, baseIndex, position, index);
	}

	/**
	 * The result comes from two anchor lookups: the mark's own anchor, found by markIndex, and the
	 * base anchor, chosen by the mark's class from the base record at baseIndex.
	 */
	private boolean attachMark(GlyphRun run, int markIndex, int baseIndex, int[] position, int i)
	{
		//mark anchor 
		ClassAnchor markAnchor = markToBase.getMarkArray().getRecord(markIndex);
		int dx = 0;
		int dy = 0;
		// These one-element arrays act as out-parameters for computeAnchorOffsets; dx and dy only
		// seed them with zero.
		int[] markXRef = { dx };
		int[] markYRef = { dy };
		GlyphLookupUtils.computeAnchorOffsets(markAnchor.getAnchor(), run, markXRef, markYRef);
		int markDx = markXRef[0];
		int markDy = markYRef[0];

		//base anchor
		BaseRecord baseRecord = markToBase.getBaseArray().getBaseRecord(baseIndex);
		dx = 0;
		dy = 0;
		int [] baseXRef = { dx };
		int [] baseYRef = { dy };
		GlyphLookupUtils.computeAnchorOffsets(baseRecord.getAnchor(markAnchor.getClassValue()), run, baseXRef, baseYRef);
		int by = baseYRef[0];
		int bx = baseXRef[0];

		//place mark glyph 
		run.getEntry(position[ 0 ]).getPlacement().setXOffset(bx - markDx - TypeHelper.toF2Dot14(run.getFont().getMetrics().getAdvanceWidth(run.getEntry(i).getGlyphId()), 14));
		run.getEntry(position[ 0 ]).getPlacement().setYOffset(by - markDy);

		// A zero advance keeps the mark from pushing later glyphs along.
		run.getEntry(position[ 0 ]).getPlacement().setXAdvance(0);
		run.getEntry(position[ 0 ]).getPlacement().setYAdvance(0);

		position[ 0 ]++;
		return true;
	}

	/**
	 * Performs the same backward walk as apply, but filters with the table header and tests the
	 * class of the found glyph before the base coverage lookup.
	 */
	private boolean applyWithMarkClassCheck(GlyphRun run, int[] position)
	{
		//mark glyph
		int markIndex = markToBase.getMarkCoverage().getIndex(run.getEntry(position[ 0 ]).getGlyphId());
		if (markIndex == -1)
		{
			return false;
		}

		//find base glyph
		boolean found = false;

		int index = position[ 0 ];
		while (index != 0)
		{
			index--;
			GlyphEntry past = run.getEntry(index);
			if (GlyphLookupUtils.matchesLookupFilter(past.getGlyphId(), run.getFont().getTables().getGlyphClassDef(), table, table.getHeader()))
			{
				continue;
			}

			found = true;
			break;
		}

		if (!found)
		{
			return false;
		}

		// Rejects the candidate unless its mark attachment class maps to glyph class 3; the search
		// does not continue past it.
		if (GlyphClassHelper.toGlyphClass(run.getFont().getTables().getGlyphClassDef().getMarkAttachClassDef().getClassValue(run.getEntry(index).getGlyphId())) != 3)
		{
			return false;
		}

		int baseIndex = markToBase.getBaseCoverage().getIndex(run.getEntry(index).getGlyphId());
		if (baseIndex == -1)
		{
			return false;
		}

		return attachMark(run, markIndex, baseIndex, position, index);
	}
}
