/*
 * Breaks a line at the word-aware index from computeBreakIndex, whose raw break comes from
 * findCharBreak, or just past the line separator, whichever comes first, then records one span at
 * offset zero.
 */
package com.belvovio.viewer.internal.c.a.e.a.linebreak;

import com.belvovio.viewer.internal.layout2.TextLayout2;
import com.belvovio.viewer.internal.layout2.TextRunState;

public class WordLineBreaker extends LineBreakerBase {

    public WordLineBreaker(TextLayout2 context, TextRunState range) {
        super(context, range);
    }

    @Override
    public void advance() {
        int index = range.text.indexOf(range.lineSeparator, range.start);
        if (hasNoWidthLimit()) {
            // With no width limit the line runs through the separator, or to the end of the text.
            range.end = index == -1 ? range.text.length() : index + 1;
        } else {
            int breakIndex = computeBreakIndex(range);
            if (index == -1) {
                range.end = breakIndex;
            } else {
                // A break exactly at the separator index still ends the line after the separator.
                if (breakIndex < index) {
                    range.end = breakIndex;
                } else {
                    range.end = index + 1;
                }
            }
        }
        range.addSpan(range.start, range.end, 0.0F);
    }

    @Override
    protected int findBreakPoint(TextRunState range) {
        return findCharBreak(range);
    }
}
