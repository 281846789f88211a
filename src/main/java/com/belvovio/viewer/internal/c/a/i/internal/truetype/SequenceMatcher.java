/*
 * Base for contextual matchers: subclasses implement match, and the static helpers compare the
 * glyphs of a run at an index, forward or backward, against glyph ids, class values or a
 * MatchPattern. Positions travel in a one-element int array, so helpers and nested lookups can
 * move a shared cursor. applyLookups walks a matched span and fires each nested lookup record at
 * its sequence index through the LookupResolver.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

abstract class SequenceMatcher implements Settings3 {
    protected LayoutTable lookupTable;
    LookupResolver nestedLookups;
    protected int lookupIndex;

    @Override
    public abstract boolean match(GlyphRun glyphs, int[] position);

    /**
     * lookupTable supplies the flags used to skip filtered glyphs, lookupIndex is handed to the
     * resolver with each nested lookup, and nestedLookups resolves those lookups.
     */
    SequenceMatcher(LayoutTable lookupTable, int lookupIndex, LookupResolver nestedLookups) {
        this.lookupTable = lookupTable;
        this.nestedLookups = nestedLookups;
        this.lookupIndex = lookupIndex;
    }

    /**
     * Steps through length glyphs from position[0], jumping over glyphs the lookup filter
     * excludes; reaching the end of the run during such a jump returns true. Only the next record
     * is checked, so records must be sorted by sequence index: with indices 0 and 2 and length 3,
     * lookups fire at glyphs 0 and 2 and glyph 1 is simply passed over.
     */
    protected boolean applyLookups(GlyphRun glyphs, int[] position, int length, LookupRecord[] lookupRecords) {
        int glyphIndex = 0;
        // The local lookupIndex counts records from 0 in either branch and shadows the field, and
        // the field is what getLookup receives.
        int lookupIndex = lookupRecords.length > 0 ? 0 : lookupRecords.length;
        while (glyphIndex < length && position[0] < glyphs.size()) {
            while (GlyphLookupUtils.matchesLookupFilter(glyphs.get(position[0]).getGlyphId(), glyphs.getFont().getTables().getGlyphDefinition(), this.lookupTable, this.lookupTable.getHeader())) {
                position[0] = position[0] + 1;
                if (position[0] == glyphs.size()) {
                    return true;
                }
            }
            int oldPosition = position[0];
            boolean nested = false;
            if (lookupIndex < lookupRecords.length && glyphIndex == TypeHelper.toInt32(Integer.valueOf(lookupRecords[lookupIndex].getSequenceIndex()), 8)) {
                // The nested lookup is bounded by length plus the current position and moves
                // position[0] itself.
                nested = this.nestedLookups.getLookup(this.lookupIndex, TypeHelper.toUInt32(Integer.valueOf(lookupRecords[lookupIndex].getLookupListIndex()), 8)).apply(glyphs, position, length + position[0]);
                lookupIndex++;
            }
            // If no nested lookup applied, one glyph is consumed; otherwise glyphIndex advances by
            // however far the nested lookup moved the cursor.
            if (!nested) {
                position[0] = position[0] + 1;
                glyphIndex++;
            } else {
                glyphIndex += position[0] - oldPosition;
            }
        }
        return true;
    }

    // Compares the glyph classes of the run, starting at index, against the expected class values.
    static boolean matchesClassDef(GlyphRun glyphs, int index, int[] values, ClassDefinition classDef, boolean ascending) {
        if (!hasRoom(glyphs, index, values.length, ascending)) {
            return false;
        }
        for (int i = 0; i < values.length; i++) {
            int classValue = classDef.getGlyphClass(ascending ? ((PathData2) glyphs.getEntries().get_Item(index + i)).getGlyphId() : ((PathData2) glyphs.getEntries().get_Item(index - i)).getGlyphId());
            if (TypeHelper.toInt32(Integer.valueOf(values[i]), 8) != classValue) {
                return false;
            }
        }
        return true;
    }

    static boolean matchesGlyphs(GlyphRun glyphs, int index, int[] values, boolean ascending) {
        if (!hasRoom(glyphs, index, values.length, ascending)) {
            return false;
        }
        for (int i = 0; i < values.length; i++) {
            GlyphKey key = ascending ? ((PathData2) glyphs.getEntries().get_Item(index + i)).getGlyphId() : ((PathData2) glyphs.getEntries().get_Item(index - i)).getGlyphId();
            // Each value is converted to an unsigned PdfNumber before it is compared with the
            // glyph id.
            if (GlyphKey.notEqualsNullSafe(key, new PdfNumber(TypeHelper.toUInt32(Integer.valueOf(values[i]), 8)))) {
                return false;
            }
        }
        return true;
    }

    // Like matchesGlyphs, but optionally steps over glyphs filtered out by the lookup flags.
    static boolean matchSkipping(GlyphRun glyphs, int index, int[] values, boolean ascending, boolean skipping, LayoutTable lookup, ShapeTarget header, boolean[] marksSkipped) {
        marksSkipped[0] = false;
        if (!skipping) {
            return matchesGlyphs(glyphs, index, values, ascending);
        }
        int currentIndex = index;
        if (atEnd(glyphs, currentIndex, ascending)) {
            return false;
        }
        for (int i = 0; i < values.length; i++) {
            while (GlyphLookupUtils.matchesLookupFilter(glyphs.get(currentIndex).getGlyphId(), glyphs.getFont().getTables().getGlyphDefinition(), lookup, header)) {
                if (!marksSkipped[0]) {
                    marksSkipped[0] = true;
                }
                if (ascending) {
                    currentIndex++;
                } else {
                    currentIndex--;
                }
                if (atEnd(glyphs, currentIndex, ascending)) {
                    return false;
                }
            }
            if (GlyphKey.notEqualsNullSafe(glyphs.get(currentIndex).getGlyphId(), new PdfNumber(TypeHelper.toUInt32(Integer.valueOf(values[i]), 8)))) {
                return false;
            }
            if (ascending) {
                currentIndex++;
            } else {
                currentIndex--;
            }
            // Running off the run right after the last value is a full match; running off earlier
            // means the remaining values have no glyphs left to match.
            if (atEnd(glyphs, currentIndex, ascending)) {
                return i == values.length - 1;
            }
        }
        return true;
    }

    static boolean matchesPattern(GlyphRun glyphs, int index, MatchPattern pattern, boolean ascending) {
        if (!hasRoom(glyphs, index, pattern.size(), ascending)) {
            return false;
        }
        for (int i = 0; i < pattern.size(); i++) {
            if (!pattern.matches(i, ascending ? ((PathData2) glyphs.getEntries().get_Item(index + i)).getGlyphId() : ((PathData2) glyphs.getEntries().get_Item(index - i)).getGlyphId())) {
                return false;
            }
        }
        return true;
    }

    // Checks that a pattern of the given length fits in the run in the chosen direction.
    private static boolean hasRoom(GlyphRun glyphs, int glyphIndex, int patternLength, boolean ascending) {
        // Example: ascending from index 3, a pattern of 2 needs a run of at least 5 glyphs;
        // descending from index 1, a pattern of 3 would reach index -1 and fails.
        if (ascending) {
            if ((glyphIndex + patternLength) - 1 > glyphs.size() - 1) {
                return false;
            }
        } else if ((glyphIndex - patternLength) + 1 < 0) {
            return false;
        }
        return true;
    }

    /**
     * The end is one step past the run in the walking direction: size when ascending, -1 when
     * descending.
     */
    private static boolean atEnd(GlyphRun glyphs, int glyphIndex, boolean ascending) {
        if (ascending) {
            return glyphIndex == glyphs.size();
        }
        return glyphIndex == -1;
    }

    /**
     * Per-position test used by matchesPattern: size gives the pattern length, and matches checks
     * one glyph id against a given pattern position.
     */
    interface MatchPattern {
        int size();

        boolean matches(int index, GlyphKey glyphKey);
    }
}
