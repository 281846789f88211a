/*
 * Positions a mark glyph against the preceding base glyph in a run. apply looks the current glyph
 * up in the mark coverage, walks backwards past glyphs the lookup filters out, and looks the first
 * remaining glyph up in the base coverage. attachMark then takes both coverage indexes, writes the
 * mark's placement and zeroes its advance. When the lookup's type value equals 6 after
 * TypeHelper.lowByte, applyChainedMark runs the same search with the lookup's own flags and an
 * extra GDEF class test. The one-element index array is the shared cursor and moves forward by one
 * only on success.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

/**
 *  Applies mark to base positioning to a glyph run
 */
class ContextMarkMatcher implements SubtableApplier {
    private MarkToBasePosFormat1 markToBase;
    private CmapSubtable3 lookup;

    ContextMarkMatcher(MarkToBasePosFormat1 markToBase, CmapSubtable3 lookup) {
        this.markToBase = markToBase;
        this.lookup = lookup;
    }

    @Override
    public boolean apply(GlyphRun glyphRun, int[] index) {
        if (TypeHelper.lowByte(this.lookup.getLookupType(), 8) == 6) {
            return this.applyChainedMark(glyphRun, index);
        }

        // The mark coverage index doubles as the index of this mark's record in the mark array
        // used by attachMark.
        int markIndex = this.markToBase.getMarkCoverage().getCoverageIndex(glyphRun.getGlyph(index[0]).getGlyphId());
        if (markIndex == -1) {
            return false;
        }
        int i = index[0];
        // The scan starts one glyph before the mark and gives up once position 0 has been tried.
        // For example, with the mark at 2, glyph 1 filtered and glyph 0 not filtered, glyph 0
        // becomes the base candidate.
        do {
            if (i == 0) {
                return false;
            }
            i--;
        } while (OpenTypeLayoutUtils.matchesMarkFilter(glyphRun.getGlyph(i).getGlyphId(), glyphRun.getFont().getFontTable().getGdef(), this.lookup,
                new LookupFlags(8)));

        // The base coverage index selects the base record whose anchors the mark attaches to.
        int baseIndex = this.markToBase.getBaseCoverage().getCoverageIndex(glyphRun.getGlyph(i).getGlyphId());
        if (baseIndex == -1) {
            return false;
        }
        return this.attachMark(glyphRun, markIndex, baseIndex, index, i);
    }

    private boolean attachMark(GlyphRun glyphRun, int markIndex, int baseIndex, int[] index, int baseGlyphPos) {
        int markAnchorX = 0;
        int markAnchorY = 0;
        int baseAnchorX = 0;
        int baseAnchorY = 0;
        MarkRecord markRecord = this.markToBase.getMarkArray().getMarkRecord(markIndex);
        // anchor coordinates are returned through the one-element arrays
        int[] markAnchorXOut = {0};
        int[] markAnchorYOut = {0};
        OpenTypeLayoutUtils.applyDeviceAdjustments(markRecord.getMarkAnchor(), glyphRun, markAnchorXOut, markAnchorYOut);
        markAnchorX = markAnchorXOut[0];
        markAnchorY = markAnchorYOut[0];
        AnchorOffsetTable baseAnchors = this.markToBase.getBaseArray().getBaseRecord(baseIndex);
        int[] baseAnchorXOut = {0};
        int[] baseAnchorYOut = {0};
        // A base record holds one anchor per mark class, so the mark record's class picks which
        // anchor of the base is used.
        OpenTypeLayoutUtils.applyDeviceAdjustments(baseAnchors.getAnchor(markRecord.getMarkClass()), glyphRun, baseAnchorXOut, baseAnchorYOut);
        baseAnchorX = baseAnchorXOut[0];
        baseAnchorY = baseAnchorYOut[0];

        // The x offset also subtracts the base glyph's width from the font metrics, because the
        // mark follows the base in the run. A base anchor of (500, 700), a mark anchor of (100, 0)
        // and a base width of 600 give x -200 and y 700.
        glyphRun.getGlyph(index[0]).getAdjustment().setXPlacement(baseAnchorX - markAnchorX - TypeHelper.asInt(glyphRun.getFont().getMetrics().getWidth(glyphRun.getGlyph(baseGlyphPos).getGlyphId()), 14));
        glyphRun.getGlyph(index[0]).getAdjustment().setYPlacement(baseAnchorY - markAnchorY);

        // Zeroing both advances keeps the mark from shifting the glyphs that follow; index[0]++
        // then steps past the attached mark.
        glyphRun.getGlyph(index[0]).getAdjustment().setXAdvance(0);
        glyphRun.getGlyph(index[0]).getAdjustment().setYAdvance(0);
        index[0]++;
        return true;
    }

    private boolean applyChainedMark(GlyphRun glyphRun, int[] index) {
        int markIndex = this.markToBase.getMarkCoverage().getCoverageIndex(glyphRun.getGlyph(index[0]).getGlyphId());
        if (markIndex == -1)
            return false;

        int i = index[0];
        do {
            if (i == 0) {
                return false;
            }
            i--;
        } while (OpenTypeLayoutUtils.matchesMarkFilter(glyphRun.getGlyph(i).getGlyphId(), glyphRun.getFont().getFontTable().getGdef(), this.lookup, this.lookup.getLookupFlags()));

        // The glyph found must also have the GDEF class that LookupFlagType.classify maps to 3;
        // otherwise the mark is left untouched.
        if (LookupFlagType.classify(glyphRun.getFont().getFontTable().getGdef().getGlyphClassDef().getClassValue(glyphRun.getGlyph(i).getGlyphId())) != 3)
            return false;

        int baseIndex = this.markToBase.getBaseCoverage().getCoverageIndex(glyphRun.getGlyph(i).getGlyphId());
        if (baseIndex == -1)
            return false;
        return this.attachMark(glyphRun, markIndex, baseIndex, index, i);
    }
}
