/*
 * Performs a one-to-one glyph substitution on an operand list. matches looks up the current
 * operand's source glyph in the format's coverage and, on a hit, swaps the operand for the
 * substitute glyph at the same coverage position. currentIndex is a one-element in-out cursor.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class Comparison implements PairMatcher {
    private SingleSubstitutionFormat2 format;
    private TableBase table;

    public Comparison(SingleSubstitutionFormat2 table, TableBase typefaceFragment) {
        format = table;
        this.table = typefaceFragment;
    }

    @Override
    public final boolean matches(OperandStack ops, int[] currentIndex) {
        RangeContext operand = ops.getItem(currentIndex[0]);

        int coverageIndex = format.getCoverage().indexOf(operand.getSource());
        // A glyph outside the coverage leaves both the list and the cursor unchanged.
        if (coverageIndex == -1)
            return false;

        return applyAt(ops, currentIndex, coverageIndex);
    }

    private boolean applyAt(OperandStack ops, int[] currentIndex, int coverageIndex) {
        // A coverage index past getGlyphCount throws instead of reading past the glyph id list.
        if (coverageIndex > format.getGlyphCount() - 1)
            throw new FontFormatException2(StringUtil.format("Incorrect coverage index for lookup {0}", format.describe()));

        ItemList operands = ops.getItems();
        RangeContext operand = (RangeContext) operands.get_Item(currentIndex[0]);
        // The 0xFFFF mask reads the stored id as unsigned 16-bit; the new RangeContext keeps the
        // old operand's length, and advance then moves the cursor past it.
        GlyphId target = new GlyphId(format.getGlyphIds()[coverageIndex].intValue() & 0xFFFF);
        operands.set_Item(currentIndex[0], new RangeContext(target, operand.getLength()));
        ops.advance(currentIndex);
        return true;
    }
}
