/*
 * Applies a class-based context substitution at one position of a glyph run. apply first requires
 * the current glyph to be in the subtable's class definition. It then uses the glyph's coverage
 * index to select a rule set, and findMatch picks the first rule matching the following glyphs.
 * Each of that rule's records then runs a nested lookup, obtained from the layout context, at an
 * offset from the match start.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/// <summary>
/// Class context lookup applier.
/// </summary>
class ClassSequenceLookup implements SubtableApplier
{
    private ContextFormat2Subtable classDef;
    private CmapSubtable3 lookup;
    /**
     * Supplies the nested lookup appliers that a matched rule's records refer to.
     */
    private LayoutContext classDef2;
    /**
     * Passed as the first argument to getApplier when each nested applier is fetched.
     */
    private int index;

    /// <summary>
    /// Creates a new instance.
    /// </summary>
    /// <param name="subtable">The table.</param>
    /// <param name="lookup">The lookup.</param>
    /// <param name="index">The index.</param>
    /// <param name="context">The context.</param>
    ClassSequenceLookup(ContextFormat2Subtable subtable, CmapSubtable3 lookup, int index, LayoutContext context) {
        this.classDef = subtable;
        this.lookup = lookup;
        this.classDef2 = context;
        this.index = index;
    }

    /// <summary>
    /// Applies the substitutions for matching input sequence.
    /// </summary>
    /// <param name="glyphRun">The glyph run.</param>
    /// <param name="index">The index.</param>
    @Override
    public boolean apply(GlyphRun glyphRun, int[] index)
    {
        // A glyph outside the class definition never starts a match, so false lets the next
        // subtable be tried.
        if (!classDef.getClassDef().containsGlyph(glyphRun.getGlyph(index[0]).getGlyphId()))
            return false;
        int classIndex = classDef.getCoverage().getCoverageIndex(glyphRun.getGlyph(index[0]).getGlyphId());
        CoverageTable3 rule = findMatch(glyphRun, index[0], classIndex);
        if (rule == null)
            return false;
        boolean reverse = false;
        for(int i = 0;i < rule.getRangeCount(); i++)
        {
            // Example: a match starting at 5 with sequence index 2 targets glyph 7.
            int idx = reverse ? index[0] - TypeHelper.toInt(rule.getRange(i).getSequenceIndex(), 8) : index[0] + TypeHelper.toInt(rule.getRange(i).getSequenceIndex(), 8);
            if (reverse ? idx < 0 : idx > glyphRun.getLength())
                throw new FormatException2(StringHelper.format("Incorrect sequence index in Lookup record #{0} in lookup {1}", new Object[]{TypeHelper.toText(i), classDef.getSubtableName()}));
            int[] tmpIndex = {idx};
            SubtableApplier applier = classDef2.getApplier(this.index, TypeHelper.toInt(rule.getRange(i).getLookupListIndex(), 8));
            // Nested lookups are bounded by the end of the matched sequence; start 5 and count 3
            // give a limit of 8.
            int skipIndex = index[0] + rule.getCount();
            applier.applyInRange(glyphRun, tmpIndex, skipIndex);

            idx = tmpIndex[0];
        }
        if (!reverse)
            index[0] += rule.getCount() - 1;
        return true;
    }

    /**
     * Returns the first rule whose class values match the glyphs after index, or null when there
     * is no rule set or no rule matches.
     */
    private CoverageTable3 findMatch(GlyphRun glyphRun, int index, int classIndex)
    {
        RuleSetTable2 ruleSet = classDef.getRuleSet(classIndex);
        if (ruleSet == null)
            return null;
        boolean reverse = false;

        for (CoverageTable3 rule : ruleSet.getRuleTables())
        {
            // The glyph at index was already checked, so rule values are compared from the next
            // glyph on.
            int startIndex = index + 1;
            if (LookupSubtable.matchClasses(glyphRun, startIndex, rule.getValues(), classDef.getCoverage(), !reverse))
                return rule;
        }
        return null;
    }
}
