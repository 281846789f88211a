/*
 * Matches a class-based context rule at the current glyph and, on success, applies each rule
 * record's nested lookup at its offset in the input. matches checks the coverage table, takes the
 * glyph's class from the class definition and picks the first sequence table of that class whose
 * class indices match. It then runs the nested lookups through lookupList and moves startIndex to
 * the sequence's last glyph.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Class-based context lookup that applies nested lookups to a matched glyph sequence.
 */
public class ContextualLookup implements PairMatcher {
    private ContextSubstFormat2 table;
    private TableBase subtable;
    private Adjustments lookupList;
    private int lookupIndex;

    public ContextualLookup(ContextSubstFormat2 table, TableBase subtable, int lookupIndex, Adjustments lookupList) {
        this.table = table;
        this.subtable = subtable;
        this.lookupList = lookupList;
        this.lookupIndex = lookupIndex;
    }

    @Override
    public final boolean matches(OperandStack stack, int[] startIndex) {
        // startIndex is a one-element array so the caller sees the advanced position after a
        // match.
        if (!table.getCoverage().contains(stack.getItem(startIndex[0]).getGlyph())) {
            return false;
        }

        int cls = table.getClassDef().classOf(stack.getItem(startIndex[0]).getGlyph());
        ClassSequenceTable seqTable = findSequenceTable(stack, startIndex[0], cls);
        // No rule set for the class, or no matching sequence, means no substitution, and
        // startIndex is left unchanged.
        if (seqTable == null) {
            return false;
        }

        // We know that sequence matches. Perform substitutions specified in LookupRecord's
        boolean backward = false;
        // backward is always false here, so only the forward branch runs and offsets are added to
        // startIndex[0].
        for (int seqRec = 0; seqRec < seqTable.getRuleCount(); ++seqRec) {
            int intputSequenceIndex;
            if (backward) {
                intputSequenceIndex = startIndex[0] - (seqTable.getRule(seqRec).getSequenceIndex() & 0xFFFF);
                if (intputSequenceIndex < 0) {
                    throw new FontFormatException2(StringUtil.format("Incorrect sequence index in Lookup record #{0} in lookup {1}", seqRec, table.getFormatName()));
                }
            } else {
                // Offset is relative to the input glyphs start
                intputSequenceIndex = startIndex[0] + (seqTable.getRule(seqRec).getSequenceIndex() & 0xFFFF);
                // An offset past the stack size is rejected. For example, start 3 with sequence
                // index 5 on a 6-item stack gives 8 and throws, while an offset equal to the size
                // passes.
                if (intputSequenceIndex > stack.size()) {
                    throw new FontFormatException2(StringUtil.format("Incorrect sequence index in Lookup record #{0} in lookup {1}", seqRec, table.getFormatName()));
                }
            }
            int[] tmpIndex = {intputSequenceIndex};
            // The nested lookup is selected by this lookup's index and the record's lookup list
            // index. Its isMatchAt result is ignored, and the input end passed is startIndex plus
            // the sequence glyph count.
            lookupList.getGlyphPair(lookupIndex, seqTable.getRule(seqRec).getLookupListIndex() & 0xFFFF)
                    .isMatchAt(stack, tmpIndex, startIndex[0] + seqTable.getGlyphCount());
        }

        // If it was applied from start, move startIndex to the end of sequence
        if (!backward) {
            // Leaves startIndex on the last matched glyph. For example, start 4 with a 3-glyph
            // sequence becomes 6.
            startIndex[0] += seqTable.getGlyphCount() - 1;
        }

        return true;
    }

    /**
     * Returns the first sequence table in list order whose class indices match forward from
     * startIndex, because !backward is always true, or null if none matches.
     */
    private ClassSequenceTable findSequenceTable(OperandStack stack, int startIndex, int cls) {
        RuleTableList tableList = table.getRuleSet(cls);
        if (tableList == null) {
            return null;
        }

        // Search for a sequence that matches
        boolean backward = false;
        for (ClassSequenceTable seqTable : tableList.toArray()) {
            if (OpenTypeLayoutUtils.matchesInputSequence(stack, startIndex, seqTable.getClassIndices(), table.getClassDef(), !backward)) {
                return seqTable;
            }
        }

        return null;
    }
}
