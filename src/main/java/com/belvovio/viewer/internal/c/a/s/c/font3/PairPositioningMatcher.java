/*
 * Applies class-based pair positioning at one position of an operand stack. matches checks that
 * the glyph there is covered and finds the next glyph that the lookup does not filter out. It maps
 * both glyphs to classes, then applyPair adds the pair's value records to the glyph placements and
 * moves position on.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class PairPositioningMatcher implements PairMatcher {
    private Format2Subtable subtable;
    private TableBase lookupTable;

    PairPositioningMatcher(Format2Subtable ruleContext, TableBase other) {
        subtable = ruleContext;
        lookupTable = other;
    }

    @Override
    public final boolean matches(OperandStack stack, int[] position) {
        // A glyph outside the coverage table ends the match without changing position.
        if (subtable.getCoverage().getIndex(stack.getItem(position[0]).getGlyphId()) == -1) {
            return false;
        }
        int nextPos = position[0];
        // Filtered glyphs between the two are stepped over; reaching the end of the stack means
        // there is no second glyph.
        do {
            nextPos++;
            if (nextPos == stack.size()) {
                return false;
            }
        } while (OpenTypeLayoutUtils.isFilteredGlyph(stack.getItem(nextPos).getGlyphId(), stack.getFont().getModel().getFilter(), lookupTable));
        int c1 = subtable.getClassDef1().getClassValue(stack.getItem(position[0]).getGlyphId());
        if (c1 == -1) {
            // A covered first glyph must also have a class, so a missing class is treated as a
            // font format error rather than a mismatch.
            throw new FontFormatException2(StringUtil.format(StringUtil.concat("First glyph in pair with ID={0} presents in coverage but doesn't ", "presents in class definition table"), stack.getItem(position[0]).getGlyphId()));
        }
        int c2 = subtable.getClassDef2().getClassValue(stack.getItem(nextPos).getGlyphId());
        if (c2 == -1) {
            // Negative value means no pair exists.
            return false;
        }
        // Class values beyond the declared counts would index past the pair sets, so they end the
        // match.
        if (c1 >= subtable.getClass1Count() || c2 >= subtable.getClass2Count()) {
            return false;
        }
        return applyPair(stack, position, c1, c2, nextPos);
    }

    /**
     * Returns true only when at least one of the two value formats is non-zero, but sets position
     * in every case.
     */
    private boolean applyPair(OperandStack stack, int[] position, int class1, int class2, int nextPos) {
        boolean applied = false;
        PairValueRecord record = subtable.getPairSets()[class1].getPairValueRecords()[class2];
        if (TypeUtil.objectToInt(subtable.getValueFormat1(), 8) != 0) {
            OpenTypeLayoutUtils.applyValueAdjustment(record.getValue1(), stack.getItem(position[0]).getPlacement(), stack);
            if (!applied) {
                applied = true;
            }
        }
        if (TypeUtil.objectToInt(subtable.getValueFormat2(), 8) != 0) {
            OpenTypeLayoutUtils.applyValueAdjustment(record.getValue2(), stack.getItem(nextPos).getPlacement(), stack);
            if (!applied) {
                applied = true;
            }
            // The second glyph is consumed by the pair.
            nextPos++;
        }
        // Example: first glyph at 3, second at 4. With only the first format set, position becomes
        // 4, so the second glyph can start the next pair; with the second format set, it becomes
        // 5.
        position[0] = nextPos;
        return applied;
    }
}
