/*
 * Base for substitution lookups that apply their subtable appliers across a glyph run. Subclasses
 * fill subtables in createSubtables, which applyRange and applyAll call once, on first use. For
 * each glyph, applyAt tries the subtables in order, and the first one that applies wins. Appliers
 * move the shared position themselves. The loops add a step only where the position stays put, so
 * they always move on.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

abstract class SubstitutionLookup implements LookupApplier
{
	protected CmapSubtable3 owner;
	protected int lookupIndex;

	/**
	 * Built on first use, with one entry per owner subtable in the same order. applyAt indexes it
	 * directly, so it must be built before applyAt is called.
	 */
	protected SubtableApplier[] subtables;

	SubstitutionLookup(CmapSubtable3 owner, int lookupIndex)
	{
		this.owner = owner;
		this.lookupIndex = lookupIndex;
	}

	protected abstract void createSubtables();

	@Override
	public boolean applyRange(GlyphRun run, int[] position, int limit)
	{
		if (subtables == null)
			createSubtables();

		boolean applied = false;

		// The limit is clamped once, then moved by each change in the run's length from a substitution.
		if (limit > run.getLength())
			limit = run.getLength();

		// For example, with limit 10 and a run of length 8, the limit is clamped to 8. A 3-glyph
		// ligature at position 2 then shrinks the run by 2, so the limit becomes 6.
		while (position[0] < limit)
		{
			int length = run.getLength();
			int start = position[0];

			// The loop steps one glyph on failure, and on a success that left position in place,
			// so it always makes progress.
			if (applyAt(run, position))
			{
				applied = true;
				if (position[0] == start)
					position[0]++;
			}
			else
				position[0]++;

			limit += run.getLength() - length;
		}

		return applied;
	}

	@Override
	public boolean applyAll(GlyphRun run)
	{
		if (subtables == null)
			createSubtables();

		boolean applied = false;

		// The run's length is read again on each pass, so glyphs added or removed by substitutions
		// are covered.
		for (int i = 0; i < run.getLength(); )
		{
			int[] pos = new int[]{i};
			boolean apply = applyAt(run, pos);
			boolean moved = pos[0] != i;
			i = pos[0];

			if (apply)
			{
				applied = true;
				if (!moved)
					i++;
			}
			else
				i++;
		}

		return applied;
	}

	@Override
	public boolean applyAt(GlyphRun run, int[] position)
	{
		// Under the "rphf" feature, glyphs that carry flag 4 are skipped
		if (run.getStyle() != null)
			if (StringHelper.contentEquals(run.getStyle().getFeatureTag(), "rphf"))
				if ((~run.getGlyph(position[0]).getFlags() & TypeHelper.toLongFlags(4L, 10)) == 0)
					return false;

		// A true result means the lookup flags say to skip this glyph, so no subtable is tried.
		if (matchesFlags(run.getGlyph(position[0]).getGlyphId(), run))
			return false;

		for (int i = 0; i < owner.getSubtables().size(); i++)
		{
			if (subtables[i].apply(run, position))
				return true;
		}

		return false;
	}

	/**
	 * Uses the GDEF glyph class to decide whether the owner's flags ignore this glyph. Class 1 is
	 * skipped under ignore-base, and class 2 under ignore-ligatures. Class 3 is skipped when it
	 * matches the mark filter. Any other class is never skipped.
	 */
	protected boolean matchesFlags(Paint2 glyphId, GlyphRun run)
	{
		switch (LookupFlagType.fromClassValue(run.getFont().getTables().getGdef().getGlyphClassDef().getClassValue(glyphId)))
		{
		case 1:
			if (owner.getFlags().isIgnoreBase())
				return true;

			break;
		case 2:
			if (owner.getFlags().isIgnoreLigatures())
				return true;

			break;
		case 3:
			return OpenTypeLayoutUtils.matchesMarkFilter(glyphId, run.getFont().getTables().getGdef(), owner, owner.getFlags());
		default:
			return false;
		}

		return false;
	}
}
