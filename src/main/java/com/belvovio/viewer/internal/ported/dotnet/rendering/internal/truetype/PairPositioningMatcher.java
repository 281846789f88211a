/*
 * Applies a class-based pair adjustment. apply checks the glyph at position[0] against the
 * coverage, finds the next glyph the lookup filter does not skip, and maps both glyphs to classes.
 * applyPair then adds the matching value records from the PairPositioningFormat2 grid to the two
 * glyphs' placements. The cursor in position[0] moves only when a pair is applied.
 */
package com.belvovio.viewer.internal.ported.dotnet.rendering.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class PairPositioningMatcher implements LookupSubtable
{
	private PairPositioningFormat2 pairFormat;
	private LayoutTable table = null;

	PairPositioningMatcher(PairPositioningFormat2 pairFormat, LayoutTable table)
	{
		this.pairFormat = pairFormat;
		this.table = table;
	}

	@Override
	public boolean apply(GlyphRun run, int[] position)
	{
		int coverageIndex = pairFormat.getCoverage().getIndex(run.getEntry(position[ 0 ]).getGlyphId());
		if (coverageIndex == -1)
		{
			return false;
		}

		int index = position[ 0 ];
		GlyphEntry nextEntry;
		boolean found = false;
		// Scans forward past filtered glyphs; reaching the end of the run with no candidate
		// returns false and leaves position unchanged.
		while (true)
		{
			index++;
			if (index == run.size())
			{
				return false;
			}
			nextEntry = run.getEntry(index);
			if (!GlyphLookupUtils.matchesLookupFilter(nextEntry.getGlyphId(), run.getFont().getTables().getGlyphClassDef(), table, table.getHeader()))
			{
                found = true;
			}
			else
			{
				continue;
			}
			break;
		}

		if (!found)
		{
			return false;
		}

		// get the classes of both glyphs of the pair
		int getClass1Index = pairFormat.getClassDef1().getClassValue(run.getEntry(position[ 0 ]).getGlyphId());
		// A covered first glyph with no class is treated as a broken font and raises
		// InvalidFontException, while a missing second class only makes the match fail.
		if (getClass1Index == -1)
		{
			throw new InvalidFontException(StringHelper.format(StringHelper.concat(new String[]{"First glyph in pair with ID={0} presents in coverage but doesn't ", "presents in class definition table"}), new Object[]{run.getEntry(position[ 0 ]).getGlyphId()}));
		}

		int getClass2Index = pairFormat.getClassDef2().getClassValue(run.getEntry(index).getGlyphId());
		if (getClass2Index == -1)
		{
			return false;
		}
		// Class values outside the grid's bounds produce no match.
		if (getClass1Index >= pairFormat.getClass1Count() || getClass2Index >= pairFormat.getClass2Count())
		{
			return false;
		}

		return applyPair(run, position, getClass1Index, getClass2Index, index);
	}

	private boolean applyPair(GlyphRun run, int[] position, int getClass1Index, int getClass2Index, int i)
	{
		boolean changed = false;
		// The row is the first glyph's class and the column is the second glyph's class.
		PairValueRecord pairValue = pairFormat.getPairSets()[ getClass1Index ].getRecords()[ getClass2Index ];

		if (TypeHelper.toFlagValue(pairFormat.getValueFormat1(), 8) != 0)
		{
			GlyphLookupUtils.applyValueRecord(pairValue.getFirst(), run.getEntry(position[ 0 ]).getPlacement(), run);
			if (!changed)
			{
				changed = true;
			}
		}
		if (TypeHelper.toFlagValue(pairFormat.getValueFormat2(), 8) != 0)
		{
			GlyphLookupUtils.applyValueRecord(pairValue.getSecond(), run.getEntry(i).getPlacement(), run);
			if (!changed)
			{
				changed = true;
			}
			// When a second value is applied, the cursor moves past the second glyph; otherwise it
			// stops on that glyph so it can start the next pair. E.g. first at 3 and partner at 4:
			// position becomes 5 or 4.
			i++;
		}

		position[ 0 ] = i;
		// changed is false only when both value formats are zero; the cursor still moves to the
		// second glyph in that case.
		return changed;
	}
}
