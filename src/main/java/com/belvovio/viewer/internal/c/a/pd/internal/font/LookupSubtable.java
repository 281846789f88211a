package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

/**
 * Base for lookup subtables. It holds the lookup table whose flags drive glyph filtering, the
 * provider that resolves nested lookups, and the lookup type those nested lookups are fetched
 * with.
 */
abstract class LookupSubtable implements SubtableApplier {
    protected CmapSubtable3 lookupTable;
    LookupProvider context;
    protected int lookupType;

    LookupSubtable(CmapSubtable3 subtable, int lookupType, LookupProvider context) {
        this.lookupTable = subtable;
        this.context = context;
        this.lookupType = lookupType;
    }

    /**
     * Matches the input sequence starting at indices[0]. indices is a one-element in/out cursor,
     * left just past the consumed glyphs. Glyphs skipped by the mark filter do not count toward
     * inputLength.
     */
    protected boolean matchSequence(GlyphRun glyphRun, int[] indices, int inputLength, KerningPair[] nestedLookups) {
        int numComponents = 0;
        int nlookup = nestedLookups.length > 0 ? 0 : nestedLookups.length;
        /* entry into loop to process input sequence of current lookup. Matching glyphs after the
         * current glyph have to be matched against the input sequence of this lookup */
        while (numComponents < inputLength && indices[0] < glyphRun.getLength()) {
            // the current glyph to compare is always at indices[0]; filtered glyphs are skipped
            while (OpenTypeLayoutUtils.matchesMarkFilter(glyphRun.getGlyph(indices[0]).getGlyphId(),
                                                         glyphRun.getFont().getTables().getGdef(), lookupTable,
                                                         lookupTable.getLookupFlags())) {
                indices[0]++;
                // All remaining glyphs are filtered, so the sequence is treated as matched.
                if (indices[0] == glyphRun.getLength()) // at the end of the glyph run and all remaining glyphs are filtered out
                {
                    return true;
                }
            }

            // store the glyph index temporarily, because it will change in the nested lookup
            int glyphIndexTmp = indices[0];
            boolean match = false;
            // nlookup only moves forward, so nested lookups are applied in array order and each is
            // tried only when numComponents equals its sequence index.
            if (nlookup < nestedLookups.length
                    && numComponents == TypeHelper.castToInt(Integer.valueOf(nestedLookups[nlookup].getSequenceIndex()), 8)) {
                // The nested lookup may advance indices[0] itself; the third argument bounds it to
                // inputLength glyphs past the current position.
                match = context.getLookup(lookupType, TypeHelper.convertToInt(nestedLookups[nlookup].getLookupListIndex(), 8))
                        .match(glyphRun, indices, indices[0] + inputLength);
                nlookup++;
            }

            // With no nested match, the current glyph counts as exactly one component.
            if (!match) {
                indices[0]++;
                numComponents++;
                continue;
            }
            // in case of a matched nested lookup the glyphs it consumed count for the input sequence.
            // glyphIndexTmp was set to the first glyph to match against and the index increased in the nested lookup,
            // so every glyph between has to be included for the input sequence
            numComponents += indices[0] - glyphIndexTmp;
        }
        return true;
    }

    @Override
    public abstract boolean match(GlyphRun glyphRun, int[] indices);

    /**
     * Compares glyph classes at consecutive positions. finalSequence true walks forward and false
     * walks backward; with glyphIndex 5 and three inputs that is 5,6,7 or 5,4,3.
     */
    static boolean matchClasses(GlyphRun glyphRun, int glyphIndex, int[] input,
            ClassDefTable classDefTable, boolean finalSequence) {
        // The range check comes first so get_Item never indexes outside the run.
        if (!isInRange(glyphRun, glyphIndex, input.length, finalSequence)) {
            return false;
        }

        for (int i = 0; i < input.length; i++) {
            int classId =
                    classDefTable.getClassValue(finalSequence ? glyphRun.getGlyphs().get_Item(glyphIndex + i).getGlyphId() : glyphRun.getGlyphs().get_Item(glyphIndex - i).getGlyphId());
            if (TypeHelper.castToInt(input[i], 8) != classId) {
                return false;
            }
        }
        return true;
    }

    static boolean matchGlyphs(GlyphRun glyphRun, int glyphIndex, int[] input, boolean finalSequence) {
        if (!isInRange(glyphRun, glyphIndex, input.length, finalSequence)) {
            return false;
        }

        for (int i = 0; i < input.length; i++) {
            if (Paint2.notEquals(finalSequence
                    ? glyphRun.getGlyphs().get_Item(glyphIndex + i).getGlyphId()
                    : glyphRun.getGlyphs().get_Item(glyphIndex - i).getGlyphId(), new LongObject(TypeHelper.convertToInt(input[i], 8)))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Like matchGlyphs, but when useFlags is set, glyphs hidden by flags are stepped over.
     * HasSkipped[0] is a one-element out value, reset to false on entry and set when any glyph was
     * skipped.
     */
    static boolean matchSequenceWithFlags(GlyphRun glyphRun, int glyphIndex, int[] input, boolean finalSequence,
                                          boolean useFlags, CmapSubtable3 lookupSubTable, LookupFlags flags,
                                          boolean[] HasSkipped) {
        HasSkipped[0] = false;
        if (!useFlags) {
            return matchGlyphs(glyphRun, glyphIndex, input, finalSequence);
        }

        int currentIndex = glyphIndex;
        // A start index already at the end (length going forward, -1 going back) cannot match.
        if (isAtEnd(glyphRun, currentIndex, finalSequence)) {
            return false;
        }
        for (int i = 0; i < input.length; i++) {
            // skip glyphs
            // is current glyph a filtered glyph?
            while (OpenTypeLayoutUtils.matchesMarkFilter(glyphRun.getGlyph(currentIndex).getGlyphId(),
                                                         glyphRun.getFont().getTables().getGdef(), lookupSubTable,
                                                         flags)) {
                if (!HasSkipped[0]) {
                    HasSkipped[0] = true;
                }

                if (finalSequence) {
                    currentIndex++;
                } else {
                    // when checking backwards, step to the preceding glyph
                    currentIndex--;
                }
                // end of glyphRun is reached and all remaining glyphs are filtered
                if (isAtEnd(glyphRun, currentIndex, finalSequence)) {
                    return false;
                }
            }

            if (Paint2.notEquals(glyphRun.getGlyph(currentIndex).getGlyphId(),
                                new LongObject(TypeHelper.convertToInt(input[i], 8)))) {
                return false;
            }

            if (finalSequence) {
                currentIndex++;
            } else {
                currentIndex--;
            }
            // end of glyphRun is reached. Nothing else to check. Stop with lookup application.
            if (isAtEnd(glyphRun, currentIndex, finalSequence)) {
                // Hitting the end is a match only if the glyph just checked was the last input;
                // otherwise the input runs past the glyph run.
                if (i != input.length - 1) //every glyph checked except last one
                {
                    return false;
                } else {
                    //the glyph to check was the last glyph. So everything fine
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Checks that inputLength glyphs fit from index in the walk direction. With a run of length
     * 10, index 8 and three inputs forward, 8+3-1 = 10 > 9 gives false; backward, index 1 with
     * three inputs gives 1-3+1 = -1 < 0, also false.
     */
    private static boolean isInRange(GlyphRun glyphRun, int index, int inputLength, boolean finalSequence) {
        if (finalSequence) {
            if (index + inputLength - 1 > glyphRun.getLength() - 1) {
                return false;
            }
        } else {
            if (index - inputLength + 1 < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same walk as matchGlyphs, but the test for relative position i is delegated to the matcher.
     */
    static boolean matchWith(GlyphRun glyphRun, int glyphIndex, LookupMatcher matcher,
                             boolean finalSequence) {
        if (!isInRange(glyphRun, glyphIndex, matcher.getCount(), finalSequence)) {
            return false;
        }

        for (int i = 0; i < matcher.getCount(); i++) {
            if (!matcher.matches(i, finalSequence ? glyphRun.getGlyphs()
                    .get_Item(glyphIndex + i).getGlyphId() : glyphRun.getGlyphs()
                    .get_Item(glyphIndex - i).getGlyphId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses equality, not a bound test, so callers must step one position at a time and start
     * inside the run.
     */
    private static boolean isAtEnd(GlyphRun glyphRun, int glyphIndex, boolean finalSequence) {
        if (finalSequence) {
            return glyphIndex == glyphRun.getLength();
        } else {
            return glyphIndex == -1;
        }
    }

    /**
     * getCount is the number of positions; matches tests the glyph at relative position index.
     */
    static interface LookupMatcher {

        int getCount();

        boolean matches(int index, Paint2 glyph);
    }
}
