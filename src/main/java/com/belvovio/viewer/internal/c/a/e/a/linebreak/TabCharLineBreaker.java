/*
 * Character breaker whose lines are split into tab-separated spans by fillSegments and whose raw
 * break comes from findWordBreak, which accounts for tab stops. Because findBreakPoint is
 * overridden, the fallback to CharLineBreaker.advance also measures with findWordBreak.
 */
package com.belvovio.viewer.internal.c.a.e.a.linebreak;

import com.belvovio.viewer.internal.layout2.TextLayout2;
import com.belvovio.viewer.internal.layout2.TextRunState;

public class TabCharLineBreaker extends CharLineBreaker {
    public TabCharLineBreaker(TextLayout2 provider, TextRunState range) {
        super(provider, range);
    }

    @Override
    public void advance() {
        int separatorIndex = range.text.indexOf(range.lineSeparator, range.start);
        if (separatorIndex == -1) separatorIndex = range.text.length();

        // indexOf gives -1 when no tab follows, so this branch runs with no tab or a first tab at
        // or before the separator; only a first tab beyond the separator falls back.
        if (range.text.indexOf("\t", range.start) <= separatorIndex) {
            // The end keeps the separator character, capped at the text length on the last line.
            range.end = Math.min(separatorIndex + 1, range.text.length());
            if (hasCustomSpacing() || hasNoWidthLimit()) {
                fillSegments(range.end);
            } else {
                // The line and its segments stop at the break when it comes before the line end.
                range.end = Math.min(computeBreakIndex(range), range.end);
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
