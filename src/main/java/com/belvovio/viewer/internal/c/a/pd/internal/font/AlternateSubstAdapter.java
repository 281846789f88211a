package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

/// <summary>
/// Adapter which makes an AlternateSubstSubtable usable as a substitution subtable applier.
/// </summary>
class AlternateSubstAdapter implements SubtableApplier
{
    private AlternateSubstSubtable table;

    /// <summary>
    /// Creates a new instance.
    /// </summary>
    /// <param name="table">The table.</param>
    AlternateSubstAdapter(AlternateSubstSubtable table) {
        this.table = table;
    }

    /// <summary>
    /// Applies one or more substitions to a matched sequence in a GlyphRun.
    /// </summary>
    /// <param name="glyphRun">The glyph run.</param>
    /// <param name="index">The 0-based index in the GlyphRun where the matched sequence starts.</param>
    /// <returns>
    ///   <c>true</c> if a substitution was applied; otherwise, <c>false</c> to apply
    /// the next subtable lookup (if there are more than one subtable).
    /// </returns>
    @Override
    public boolean apply(GlyphRun glyphRun, int[] index)
    {
        // -1 means the glyph is not covered; returning false lets the next subtable be tried.
        int coverage = table.getCoverage().getCoverageIndex(glyphRun.getGlyph(index[0]).getGlyphId());
        if (coverage == -1)
            return false;

        //No Glyph IDs for the substitutions
        if (table.getAlternateSets().get_Item(coverage).size() < 1)
            return false;

        // Always the first alternate of the set is used; no other alternate is ever selected here.
        LongObject gidObj = new LongObject(TypeHelper.toInt(table.getAlternateSets().get_Item(coverage).get_Item(0), 8));
        glyphRun.getGlyphs().set_Item(index[0], new GlyphEntry(gidObj));

        // Moves past the replaced glyph so processing continues with the next one.
        index[0]++;
        return true;
    }
}
