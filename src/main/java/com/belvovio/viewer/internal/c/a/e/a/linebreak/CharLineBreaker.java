/*
 * Splits text into lines for character wrapping: each advance call ends the current line at the
 * next separator, or sooner at the break from computeBreakIndex when width matters, then records
 * one span at offset zero.
 */
package com.belvovio.viewer.internal.c.a.e.a.linebreak;

import com.belvovio.viewer.internal.layout2.TextLayout2;
import com.belvovio.viewer.internal.layout2.TextRunState;

public class CharLineBreaker extends LineBreakerBase {

    public CharLineBreaker(TextLayout2 context, TextRunState range) {
        super(context, range);
    }

    @Override
    public void advance() {
        int index = range.text.indexOf(range.lineSeparator, range.start);
        // The end keeps the character at the separator index; with no separator the line runs to
        // the end of the text.
        range.end = index == -1 ? range.text.length() : index + 1;
        // No-wrap options or an unbounded width keep the whole line without searching for a break.
        boolean fitsWidth = hasCustomSpacing() || hasNoWidthLimit();
        if (!fitsWidth) {
            // the line and its span end at the break when it comes before the line end
            range.end = Math.min(computeBreakIndex(range), range.end);
            range.addSpan(range.start, range.end, 0.0F);
        } else {
            range.addSpan(range.start, range.end, 0.0F);
        }
    }

    @Override
    protected int findBreakPoint(TextRunState range) {
        return findCharBreak(range);
    }
}
