/*
 * Adjusts a single covered glyph by the subtable's one value record and moves the cursor past it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

/**
 *  Handles simple single positioning (GPOS) lookups
 */
class SinglePosApplier implements SubtableApplier {
    private SinglePosFormat1 singlePos;
    private CmapSubtable3 lookup;

    SinglePosApplier(SinglePosFormat1 singlePos, CmapSubtable3 lookup) {
        this.singlePos = singlePos;
        this.lookup = lookup;
    }

    @Override
    public boolean apply(GlyphRun glyphRun, int[] sequenceIndex) {
        if (!this.singlePos.getCoverage().containsGlyph(glyphRun.getGlyph(sequenceIndex[0]).getGlyphId())) {
            return false;
        }
        // A zero value format means there is no value record to apply, so the glyph is reported as
        // not handled and the cursor stays put.
        if (TypeHelper.lowByte(this.singlePos.getValueFormat(), 8) == 0)
            return false;

        OpenTypeLayoutUtils.applyValueRecord(this.singlePos.getValueRecord(), glyphRun.getGlyph(sequenceIndex[0]).getAdjustment(), glyphRun);
        // Stepping past the adjusted glyph tells the caller where to resume.
        sequenceIndex[0]++;
        return true;
    }
}
