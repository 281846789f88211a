/*
 * Applies class-based pair positioning from a PairPosFormat2 subtable. apply checks the current
 * glyph against coverage, finds the next glyph the lookup's flags do not skip, and maps both
 * glyphs to classes. applyPair then adjusts one or both glyphs from the record chosen by those
 * classes and moves the shared cursor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class PairPosApplier implements SubtableApplier {
    private PairPosFormat2 pairPos;
    private CmapSubtable3 lookup;

    PairPosApplier(PairPosFormat2 pairPos, CmapSubtable3 lookup) {
        this.pairPos = pairPos;
        this.lookup = lookup;
    }

    @Override
    public boolean apply(GlyphRun glyphRun, int[] sequenceIndex) {
        int coverageIndex = this.pairPos.getCoverage().getCoverageIndex(glyphRun.getGlyph(sequenceIndex[0]).getGlyphId());
        if (coverageIndex == -1) {
            return false;
        }

        // Scans forward from the first glyph past filtered glyphs: with the first glyph at 4 and
        // glyph 5 filtered, the partner is 6. Reaching the run's end means there is no partner.
        int i = sequenceIndex[0];
        do {
            if (++i == glyphRun.getLength())
                return false;
        } while (OpenTypeLayoutUtils.matchesMarkFilter(glyphRun.getGlyph(i).getGlyphId(), glyphRun.getFont().getFontTable().getGdef(), this.lookup, this.lookup.getLookupFlags()));

        // A covered first glyph with no class is treated as a malformed font and throws, while an
        // unclassed second glyph only means the pair does not apply.
        int classDef1 = this.pairPos.getClassDef1().getClassValue(glyphRun.getGlyph(sequenceIndex[0]).getGlyphId());
        if (classDef1 == -1)
            throw new FormatException2(StringHelper.format("First glyph in pair with ID={0} presents in coverage but doesn\'t " + "presents in class definition table", glyphRun.getGlyph(sequenceIndex[0]).getGlyphId()));

        int classDef2 = this.pairPos.getClassDef2().getClassValue(glyphRun.getGlyph(i).getGlyphId());
        if (classDef2 == -1)
            return false;
        // Classes at or above the declared counts would index past the pair grid, so such pairs
        // are skipped.
        if (classDef1 < this.pairPos.getClass1Count() && classDef2 < this.pairPos.getClass2Count())
            return this.applyPair(glyphRun, sequenceIndex, classDef1, classDef2, i);
        return false;
    }

    private boolean applyPair(GlyphRun glyphRun, int[] sequenceIndex, int class1, int class2, int secondPos) {
        boolean applied = false;
        // pairSets is indexed by the first glyph's class, then each set's records by the second
        // glyph's class.
        PairValueRecord pairValues = this.pairPos.getPairSets()[class1].getRecords()[class2];
        if (TypeHelper.lowByte(this.pairPos.getValueFormat1(), 8) != 0) {
            OpenTypeLayoutUtils.applyValueRecord(pairValues.getValueRecord1(), glyphRun.getGlyph(sequenceIndex[0]).getAdjustment(), glyphRun);
            if (!applied) {
                applied = true;
            }
        }
        if (TypeHelper.lowByte(this.pairPos.getValueFormat2(), 8) != 0) {
            OpenTypeLayoutUtils.applyValueRecord(pairValues.getValueRecord2(), glyphRun.getGlyph(secondPos).getAdjustment(), glyphRun);
            if (!applied) {
                applied = true;
            }
            // When the second glyph was adjusted it is consumed too: with the pair at 4 and 6 the
            // cursor moves to 7, otherwise to 6 so the second glyph can start the next pair. The
            // cursor moves even when neither format is set and false is returned.
            secondPos++;
        }
        sequenceIndex[0] = secondPos;
        return applied;
    }
}
