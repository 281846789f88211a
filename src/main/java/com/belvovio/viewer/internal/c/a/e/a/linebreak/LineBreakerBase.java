/*
 * Shared break-finding logic for the line breakers, each bound to one mutable TextRunState. The
 * constructor computes the usable line width once; subclasses pick findBreakPoint and implement
 * advance, which sets range.end and records spans. computeBreakIndex turns a raw break into a
 * word-aware one, and the tab-aware helpers walk tab characters, jumping to stops taken from
 * range.indent plus range.tabStops.
 */
package com.belvovio.viewer.internal.c.a.e.a.linebreak;

import com.belvovio.viewer.internal.c.a.e.a.core.CharCategory;
import com.belvovio.viewer.internal.layout2.LineBreaker;
import com.belvovio.viewer.internal.layout2.TextLayout2;
import com.belvovio.viewer.internal.layout2.TextRunState;

public abstract class LineBreakerBase implements LineBreaker {

    private TextLayout2 context;
    protected TextRunState range;
    /**
     * Usable width for one line; -1 only until the constructor replaces it.
     */
    protected float lineWidth = -1.0F;

    protected LineBreakerBase(TextLayout2 context, TextRunState range) {
        this.context = context;
        this.range = range;
        // range must be assigned first, because initLineWidth reads range.width and range.text.
        lineWidth = initLineWidth(range);
    }

    /**
     * Takes the raw break and, unless character wrap is set, walks back over non-whitespace to the
     * start of the broken word; if the walk reaches range.start, meaning one word fills the line,
     * the raw break stands. E.g. "hello world" with a raw break at 8 walks back to 6, the start of
     * "world".
     */
    protected int computeBreakIndex(TextRunState range) {
        int breakPoint = findBreakPoint(range);
        int index = breakPoint;
        // A break at or beyond the text end is returned as is, which also keeps the charAt calls
        // below in range.
        if (index >= range.text.length()) return index;
        // When context.fitsLine(true) is false the raw break is used without word adjustment.
        if (!context.fitsLine(true)) return index;
        // step back to the start of the word being broken
        if (!isTrimmed() && !CharCategory.isWhiteSpace(range.text.charAt(index))) {
            for (; index > range.start; --index) {
                if (isWordChar(range.text, index - 1)) {
                    continue;
                }
                break;
            }
        }
        if (index <= range.start) {
            index = breakPoint;
        }
        // A whitespace at the break is skipped so it stays on the ending line; e.g. a break on the
        // space at 5 returns 6.
        if (CharCategory.isWhiteSpace(range.text.charAt(index))) ++index;
        return index;
    }

    protected abstract int findBreakPoint(TextRunState range);

    /**
     * Asks the context for the break index from range.start within the full line width.
     */
    protected int findCharBreak(TextRunState range) {
        float leftover = lineWidth;
        return context.findBreakIndex(range.start, leftover);
    }

    /**
     * Measures piece by piece between tabs up to the next separator: each text piece adds its
     * width and each tab jumps to the next stop if that lies further. When the sum would pass
     * lineWidth it breaks inside the piece or just after the tab. E.g. width 100, "ab\tcd", "ab"
     * 20 wide, first stop 40: the sum becomes 40, then the context searches from 3 with 60 left.
     */
    protected int findWordBreak(TextRunState range) {
        int leftLimit = range.text.indexOf(range.lineSeparator, range.start);
        if (leftLimit == -1) leftLimit = range.text.length();
        int index;
        int start = range.start, tabIndex = 0;
        float leftover = lineWidth;
        float linesSum = 0;
        for (index = range.text.indexOf("\t", start); index != -1 && index < leftLimit; index = range.text.indexOf("\t", start)) {
            if (index != start) {
                float nextPart = context.getSpanWidth(start, index);
                if (linesSum + nextPart > leftover) {
                    return measureTo(start, linesSum, leftover);
                }
                float nextTabPos = getTabAdvance(range, tabIndex++);
                linesSum = Math.max(linesSum + nextPart, nextTabPos);
            } else {
                float nextTabAdvance = getTabAdvance(range, tabIndex++);
                linesSum = Math.max(linesSum, nextTabAdvance);
            }
            if (linesSum > leftover) return index + 1;
            start = index + 1;
        }
        return measureTo(start, linesSum, leftover);
    }


    /**
     * Searches from start using only the width left after the pieces and tabs already measured.
     */
    private int measureTo(int start, float linesSum, float leftover) {
        return context.findBreakIndex(start, leftover - linesSum);
    }

    /**
     * Stop position for tab number tabIndex is indent plus stops 0 through tabIndex, reusing the
     * last stop past the array's end; e.g. indent 5, stops {20,30}, tabIndex 3 gives 115. tabStops
     * must be non-empty.
     */
    protected float getTabAdvance(TextRunState range, int tabIndex) {
        float advance = range.indent;
        for (int i = 0; i <= tabIndex; ++i) {
            if (i >= range.tabStops.length) {
                advance += range.tabStops[range.tabStops.length - 1];
            } else {
                advance += range.tabStops[i];
            }
        }
        return advance;
    }

    /**
     * Records one span for each non-empty piece between tabs before end, each with the position it
     * starts at; after each piece the position becomes the greater of its end and the next stop,
     * and any tail after the last tab is recorded too.
     */
    protected void fillSegments(int end) {
        int tabIndex = 0;
        int start = range.start;
        float linesSum = 0.0F;
        float nextTabAdvance;
        int nextIndex = range.text.indexOf("\t", range.start);
        while (nextIndex != -1 && nextIndex < end) {
            if (start < nextIndex) {
                range.addSpan(start, nextIndex, linesSum);
                nextTabAdvance = getTabAdvance(range, tabIndex);
                float nextPart = context.getSpanWidth(start, nextIndex);
                linesSum = Math.max(nextTabAdvance, linesSum + nextPart);
            } else {
                nextTabAdvance = getTabAdvance(range, tabIndex);
                linesSum = Math.max(nextTabAdvance, linesSum);
            }
            start = nextIndex + 1;
            nextIndex = range.text.indexOf("\t", start);
            ++tabIndex;
        }
        if (start < end) {
            range.addSpan(start, end, linesSum);
        }
    }

    private float initLineWidth(TextRunState range) {
        // Unbounded widths become Integer.MAX_VALUE; otherwise the width is never below the widest
        // single character in the text.
        if (hasNoWidthLimit()) return Integer.MAX_VALUE;
        return Math.max(context.fitWidth(range.width), maxCharWidth(range));
    }

    private float maxCharWidth(TextRunState range) {
        float maxCharWidth = 0;
        // Scans the whole text, not only the current line.
        for (int i = 0; i < range.text.length(); i++) {
            maxCharWidth = Math.max(maxCharWidth, context.getSpanWidth(i, i + 1));
        }
        return maxCharWidth;
    }

    protected boolean hasNoWidthLimit() {
        // Zero, NaN, infinity and Integer.MAX_VALUE all count as no width limit.
        return range.width == 0.0F || Float.isNaN(range.width) || Float.isInfinite(range.width) || range.width == Integer.MAX_VALUE;
    }

    private boolean isWordChar(String s, int i) {
        return !CharCategory.isWhiteSpace(s.charAt(i));
    }

    protected boolean hasCustomSpacing() {
        // Null options count as false here and in isTrimmed.
        return range.options != null && range.options.isNoWrap();
    }

    /**
     * True under character wrap, which stops computeBreakIndex from walking back to a word start.
     */
    protected boolean isTrimmed() {
        return range.options != null && range.options.isCharacterWrap();
    }
}
