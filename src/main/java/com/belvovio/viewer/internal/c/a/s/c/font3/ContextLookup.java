package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Matches when the glyph at start is covered and its input class selects a sub-rule with a
 * matching lookup. start[0] is advanced in place, so the caller sees the new position.
 */
public class ContextLookup implements PairMatcher {

    private ContextSubtable subtable;
    private TableBase filter;
    private Adjustments adjustments;
    private int sequenceIndex;

    public ContextLookup(ContextSubtable subtable, TableBase filter, int index, Adjustments adjustments) {
        this.subtable = subtable;
        this.filter = filter;
        this.adjustments = adjustments;
        this.sequenceIndex = index;
    }

    @Override
    public final boolean matches(OperandStack stack, int[] start) {
        // Rejects without moving start.
        if (subtable.getCoverage().indexOf(stack.getItem(start[0]).getGlyph()) == -1) {
            return false;
        }

        int classIndex;

        {
            classIndex = subtable.getInputClassDef().classOf(stack.getItem(start[0]).getGlyph());
        }

        int backMatched=0;

        LookupTable2 matchingLookup = findLookup(stack, start[0], classIndex);

        if (matchingLookup == null) return false;
        if (backMatched != 0) return false;

        return matchSequence(stack, start, matchingLookup);
    }

    /**
     * Find "lookup" in the list of Lookup objects
     *
     * @param stack texts and glyphs to work with
     * @param pos   position of the current glyph
     * @param index class index of the current glyph
     * @return valid Lookup object
     */
    protected final LookupTable2 findLookup(OperandStack stack, int pos, int index) {
        // The sub-rule is chosen by the glyph's input class; with no sub-rule there is no match.
        SubroutineTable sub = subtable.getSubRule(index);

        if (sub == null) {
            return null;
        }

        // The first lookup whose input, backtrack and lookahead checks all pass is used, so item
        // order decides between overlapping lookups.
        for (LookupTable2 lookup : sub.getItems()) {
            if (OpenTypeLayoutUtils.matchesInputSequence(stack, pos, lookup.getSequenceArray(), subtable.getInputClassDef(), true) &&
                    OpenTypeLayoutUtils.matchesInputSequence(stack, pos, lookup.getCoverageArray(), subtable.getBacktrackClassDef(), false) &&
                    OpenTypeLayoutUtils.matchesInputSequence(stack, pos, lookup.getClassDefArray(), subtable.getLookaheadClassDef(), true)) {
                return lookup;
            }
        }

        return null;
    }

    /**
     * Process records from Lookup object
     *
     * @param stack  texts and glyphs to apply adjustments
     * @param start  offset to start iterating from
     * @param lookup Lookup object
     * @return true
     */
    private boolean matchSequence(OperandStack stack, int[] start, LookupTable2 lookup) {
        int i = 0; // position in current context
        // Ends when the lookup's glyph count is used up or the stack runs out; either way the
        // result is true.
        while ((i < lookup.getGlyphCount()) && (start[0] < stack.size())) {
            // Glyphs removed by filter are skipped without using a lookup position. Reaching the
            // end of the stack ends the match as a success.
            while (OpenTypeLayoutUtils.isFilteredGlyph(stack.getItem(start[0]).getGlyph(), stack.getFont().getModel().getGdefTable(), filter)) {
                start[0]++;
                // return if no more text left
                if (start[0] == stack.size()) return true;
            }

            int initialStart = start[0];
            // if sequence is not anticipated, proceed to next glyph
            if (!adjustments.getGlyphPair(sequenceIndex, lookup.getPair(i).getGlyphIndex() & 0xFFFF).isMatchAt(stack, start, start[0] + lookup.getGlyphCount())) {
                start[0]++;
                i++;
            } else {
                // otherwise proceed to first glyph after this sequence
                i += start[0] - initialStart;
            }
        }

        return true;
    }
}
