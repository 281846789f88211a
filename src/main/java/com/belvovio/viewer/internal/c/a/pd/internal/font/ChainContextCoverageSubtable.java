package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/// <summary>
/// Subtable of the chained context lookup of the Coverage format
/// </summary>
class ChainContextCoverageSubtable extends LookupSubtable
{
    private ChainContextPositioningFormat3 rules;

    /**
     * Initializes a new instance of the <see cref="LookupSubtable"/> class.
     *
     * @param lookupTable
     *            The Lookup table which contains this subtable.
     * @param lookupType
     *            Lookup type.
     * @param context
     *            The shaping context.
     */
    ChainContextCoverageSubtable(ChainContextPositioningFormat3 rules, CmapSubtable3 lookupTable, int lookupType,
                                 LayoutContext context)
    {
        super(lookupTable, lookupType, context);
        this.rules = rules;
    }


    /**
     * Tries to match the rules of lookup against the specified GlyphRun.
     *
     * @param glyphRun
     *            The GlyphRun.
     * @param index
     *            The 0-based index of the glyph in the GlyphRun.
     * @return true if the lookup matches the specified GlyphRun and index;
     *         otherwise false.
     */
    @Override
    public boolean apply(GlyphRun glyphRun, int[] index) {
        // An empty input sequence never matches, whatever the backtrack and lookahead would give.
        if (rules.getInputCoverages().size() == 0)
            return false;

        // The input coverages are checked first, from the current glyph forward.
        if (!LookupSubtable.matchWith(glyphRun, index[0], new CoverageListAdapter(rules.getInputCoverages()), true))
            return false;

        // Backtrack is matched backwards starting at the glyph before the current one, e.g. index
        // 5 checks 4, then 3, and so on.
        if (!LookupSubtable.matchWith(glyphRun, index[0] - 1, new CoverageListAdapter(rules.getBacktrackCoverages()), false))
            return false;

        // Lookahead begins right after the input sequence, e.g. index 5 with 3 input coverages
        // starts at 8.
        if (!LookupSubtable.matchWith(glyphRun, index[0] + rules.getInputCoverages().size(), new CoverageListAdapter(rules.getLookaheadCoverages()), true))
            return false;

        return matchSequence(glyphRun, index, rules.getInputCoverages().size(), rules.getLookupRecords());
    }

    private static class CoverageListAdapter implements LookupSubtable.LookupMatcher
    {
        private GenericList<CoverageTable2> coverages;

        public CoverageListAdapter(GenericList<CoverageTable2> coverages) {
            this.coverages = coverages;
        }

        @Override
        public int getCount()
        {
            return coverages.size();
        }


        @Override
        public boolean matches(int index, Paint2 glyph)
        {
            // index is the position within the coverage list, not a glyph position in the run.
            return coverages.get_Item(index).containsGlyph(glyph);
        }
    }
}
