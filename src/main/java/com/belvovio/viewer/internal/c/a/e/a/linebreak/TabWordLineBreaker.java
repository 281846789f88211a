/*
 * Word breaker for tabbed lines: it splits the line into tab-separated spans with fillSegments and
 * takes raw breaks from findWordBreak, falling back to WordLineBreaker.advance, still with this
 * raw break, only when the first tab lies beyond the next separator.
 */
package com.belvovio.viewer.internal.c.a.e.a.linebreak;

import com.belvovio.viewer.internal.layout2.TextLayout2;
import com.belvovio.viewer.internal.layout2.TextRunState;

public class TabWordLineBreaker extends WordLineBreaker {

    public TabWordLineBreaker(TextLayout2 context, TextRunState range) {
        super(context, range);
    }

    @Override
    public void advance() {
        int index, separatorIndex = range.text.indexOf(range.lineSeparator, range.start);
        if (separatorIndex == -1) separatorIndex = range.text.length();

        // A missing tab gives -1, which also satisfies this test.
        if (range.text.indexOf("\t", range.start) <= separatorIndex) {
            // Unlike TabCharLineBreaker, only an unbounded width skips the break search; no-wrap
            // options are not checked.
            if (hasNoWidthLimit()) {
                range.end = Math.min(separatorIndex + 1, range.text.length());
                fillSegments(range.end);
            } else {
                index = computeBreakIndex(range);
                // The line ends at the earlier of the break and just past the separator, then is
                // capped at the text length.
                range.end = Math.min(index, separatorIndex + 1);
                range.end = Math.min(range.end, range.text.length());
                fillSegments(range.end);
            }
        } else {
            super.advance();
        }
    }

    @Override
    protected int findBreakPoint(TextRunState range) {
        return findWordBreak(range);
    }
}
