package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

/// <summary>
/// Subtable of the Context lookup of the Coverage format
/// </summary>
class CoverageSequenceLookup extends LookupSubtable
{
    private CoverageSequenceTable table;

    /// <summary>
    /// Creates a new instance.
    /// </summary>
    /// <param name="table">The context table.</param>
    /// <param name="lookupTable">The lookup table which contains this subtable.</param>
    /// <param name="lookupType">Type of the lookup.</param>
    /// <param name="context">The shaping context.</param>
    CoverageSequenceLookup(CoverageSequenceTable table, CmapSubtable3 lookupTable, int lookupType, LayoutContext context) {
        super(lookupTable, lookupType, context);
        this.table = table;
    }

    /// <summary>
    /// Tries to match the rules of lookup against the specified GlyphRun.
    /// </summary>
    /// <param name="glyphRun">The GlyphRun.</param>
    /// <param name="index">The 0-based index of the glyph in the GlyphRun.</param>
    /// <returns><c>true</c> if the lookup matches the specified GlyphRun and index; otherwise <c>false</c>.</returns>
    @Override
    public boolean apply(GlyphRun glyphRun, int[] index)
    {

        // Only covered glyphs are candidates; otherwise the next subtable is tried.
        if (table.getCoverage().getCoverageIndex(glyphRun.getGlyph(index[0]).getGlyphId()) == -1)
            return false;
        // The class of the first glyph chooses which record list is searched.
        int classIndex = table.getClassDef().getClassValue(glyphRun.getGlyph(index[0]).getGlyphId());
        KerningSubtable record = findRecord(glyphRun, index[0], classIndex);
        if (record == null)
            return false;
        if (0 != 0)
            return false;

        // getOffsetCount is the input length and getPairs the nested lookup records applied over
        // it.
        return matchSequence(glyphRun, index, record.getOffsetCount(), record.getPairs());
    }

    /// <summary>
    /// Finds the record of the class rule set whose input, backtrack and lookahead
    /// classes match the glyph run at the specified index.
    /// </summary>
    /// <param name="glyphRun">The glyph run.</param>
    /// <param name="index">The index.</param>
    /// <param name="classIndex">Index of the class.</param>
    protected  KerningSubtable findRecord(GlyphRun glyphRun, int index, int classIndex)
    {
        // No record list for this class means no match.
        RecordList recordLists= table.getRecordList(classIndex);
        if (recordLists == null)
            return null;
        // Records are tried in order and the first one matching all three checks is returned.
        for (KerningSubtable record : recordLists.toArray())
        {
            // Input classes cover the glyphs after the first, read forward from index + 1.
            if (!LookupSubtable.matchClasses(glyphRun, index + 1, record.getOffsetArray(), table.getClassDef(), true))
                continue;
            // Backtrack classes are read backwards from index - 1.
            if (!LookupSubtable.matchClasses(glyphRun, index - 1, record.getFirstArray(), table.getBacktrack(), false))
                continue;
            // Lookahead begins after the input, e.g. index 10 with an input count of 2 starts at
            // 12.
            if (!LookupSubtable.matchClasses(glyphRun, index + record.getOffsetCount(), record.getSecondArray(), table.getLookahead(), true))
                continue;
            return record;
        }
        return null;
    }

    /// <summary>
    /// Walks the matched sequence and applies the nested lookups of the record.
    /// </summary>
    /// <param name="glyphRun">The glyph run.</param>
    /// <param name="index">The index.</param>
    /// <param name="record">The record.</param>
    private boolean matchRecord(GlyphRun glyphRun, int[] index, KerningSubtable record)
    {
        int matchOffset = 0;
        int pairIndex = record.getPairCount() > 0 ? 0 : record.getPairCount();
        while (matchOffset < record.getOffsetCount() && index[0] < glyphRun.getLength())
        {
            /// Skip over ignorable glyphs
            while (OpenTypeLayoutUtils.matchesMarkFilter(glyphRun.getGlyph(index[0]).getGlyphId(),
                    glyphRun.getFont().getFontTable().getGdef(), lookupTable,
                    lookupTable.getLookupFlags()))
            {
                if (++index[0] == glyphRun.getLength())
                    return true;
            }

            int initialIndex = index[0];
            boolean applied = false;

            if (pairIndex < record.getPairCount() && matchOffset == TypeHelper.toIntValue(record.getPair(pairIndex).getSequenceIndex(), 8))
            {
                SubtableApplier applier = context.getApplier(lookupType, TypeHelper.toInt(record.getPair(pairIndex).getLookupListIndex(), 8));
                applied = applier.applyInRange(glyphRun, index, index[0] + record.getOffsetCount());
                pairIndex++;
            }
            if (!applied)
            {
                index[0]++;
                matchOffset++;
            }
            else
                matchOffset += index[0] - initialIndex;
        }
        return true;
    }
    
}
