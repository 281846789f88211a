/*
 * Picks where a text line breaks and splits the line into positioned runs. It shares a LayoutState
 * whose text, lineStart, position and runs the subclasses update in reset. Each subclass supplies
 * computeBreak, either plain (fitIndex) or tab-aware (fitWithTabs), and adjustBreak calls it and
 * pulls the result back to a word boundary. The width budget is fixed once, in the constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.layout2;

import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.c.a.s.c.textlayout.LayoutState;
import com.belvovio.viewer.internal.c.a.s.c.textlayout.LineLayout;
import com.belvovio.viewer.internal.c.a.s.c.textlayout.Resettable;

public abstract class LineLayoutBase implements Resettable {

    private LineLayout metrics;

    protected LayoutState context;

    protected float maxWidth = -1;

    protected LineLayoutBase(LineLayout lineLayout, LayoutState context) {
        metrics = lineLayout;
        this.context = context;
        // This runs last because initialWidth reads both metrics and context.
        maxWidth = initialWidth(context);
    }

    // Moves the computed break back to the start of the current word where possible.
    protected int adjustBreak(LayoutState context) {

        // Example: in "hello world" from lineStart 0, a break at 8 walks back to 6, so "world"
        // moves whole to the next line.
        int breakPosition = computeBreak(context);
        int adjusted = breakPosition;
        if (adjusted >= context.text.length()) {
            return adjusted;
        }
        if (!metrics.fits(true)) {
            return adjusted;
        }
        // The walk back happens only when the break lands inside a word. Symbols such as '-' stop
        // it, so "well-known" can break just after the hyphen.
        if (!isTrailingOpen() && !CharUtils.isWhiteSpace(context.text.charAt(adjusted))) {
            while (adjusted > context.lineStart && (isWordChar(context.text, adjusted - 1))) {
                adjusted--;
            }
            if (isOpenBracketBefore(context.text, adjusted - 1)) {
                adjusted--;
            }
        }

        // A word reaching back to lineStart cannot be moved, so the raw break is restored and the
        // word is split rather than leaving the line empty.
        if (adjusted <= context.lineStart) {
            adjusted = breakPosition;
        }
        // A single whitespace character at the break stays on this line. The index is below the
        // text length here, so charAt is in range.
        if (CharUtils.isWhiteSpace(context.text.charAt(adjusted))) {
            adjusted++;
        }
        return adjusted;
    }

    protected abstract int computeBreak(LayoutState context);

    protected int fitIndex(LayoutState context) {
        float maxWidth = this.maxWidth;
        return metrics.indexAt(context.lineStart, maxWidth);
    }

    /**
     * Adds each text segment's advance, then raises width to at least the next tab stop. The line
     * breaks inside the segment that overflows, just after a tab whose stop overflows, or in the
     * text after the last tab. Example: with maxWidth 100, stops {40} and "ab\tcd" where "ab" is
     * 15 wide, width becomes 40 after the tab, so "cd" is fitted into 60 from index 3.
     */
    protected int fitWithTabs(LayoutState context) {

        int lineEnd = context.text.indexOf(context.lineSeparator, context.lineStart);
        if (lineEnd == -1) {
            lineEnd = context.text.length();
        }

        float maxWidth = this.maxWidth;
        int tabsCount = 0;
        float width = 0;
        int start = context.lineStart;

        int tab = context.text.indexOf("\t", start);

        while (tab != -1 && tab < lineEnd) {
            float segmentWidth;
            float lineWidth;
            if (tab == start) {
                segmentWidth = segmentWidth(context, tabsCount++);
                width = Math.max(width, segmentWidth);
            } else {
                lineWidth = metrics.getGlyphAdvance(start, tab);
                if (width + lineWidth > maxWidth) {
                    return fitAt(start, width, maxWidth);
                }
                width += lineWidth;
                segmentWidth = segmentWidth(context, tabsCount++);
                width = Math.max(width, segmentWidth);
            }
            if (width > maxWidth) {
                return tab + 1;
            }
            start = tab + 1;
            tab = context.text.indexOf("\t", start);
        }
        return fitAt(start, width, maxWidth);
    }

    private int fitAt(int start, float width, float maxWidth) {
        int margin1 = metrics.indexAt(start, maxWidth - width);
        return margin1;
    }

    /**
     * Gives the offset of tab stop tabsCount: indent plus the first tabsCount+1 stops, repeating
     * the last stop once the count passes the array. So indent 10 with stops {40, 30} gives
     * 10+40+30+30 = 110 for count 2.
     */
    protected float segmentWidth(LayoutState context, int tabsCount) {
        float result = context.indent;
        for (int i = 0; i <= tabsCount; i++) {
            if (i >= context.tabStops.length) {
                result += context.tabStops[context.tabStops.length - 1];
            } else {
                result += context.tabStops[i];
            }
        }
        return result;
    }

    /**
     * Adds one run per tab-separated segment up to position, each at its x offset, advancing width
     * the same way fitWithTabs does. Tab characters belong to no run.
     */
    protected void layoutTabs(int position) {
        int left = context.lineStart;
        float width = 0;
        int tabsCount = 0;
        int tab = context.text.indexOf("\t", context.lineStart);
        while (tab != -1 && tab < position) {
            if (left < tab) {
                context.addRun(left, tab, width);
                width = Math.max(segmentWidth(context, tabsCount), width + metrics.getGlyphAdvance(left, tab));
            } else {
                width = Math.max(segmentWidth(context, tabsCount), width);
            }
            left = tab + 1;
            tab = context.text.indexOf("\t", left);
            tabsCount++;
        }
        if (left < position) {
            context.addRun(left, position, width);
        }
    }

    private float initialWidth(LayoutState context) {
        if (isUnlimited()) {
            return Integer.MAX_VALUE;
        }
        // The budget is never below the widest single glyph in the text.
        return Math.max(metrics.getContentWidth(context.ascent), maxCharWidth(context));
    }

    private float maxCharWidth(LayoutState context) {
        float result = 0;
        for (int i = 0; i < context.text.length(); i++) {
            result = Math.max(result, metrics.getGlyphAdvance(i, i + 1));
        }
        return result;
    }

    protected boolean isUnlimited() {
        // An ascent of zero, NaN, infinity or Integer.MAX_VALUE all mean there is no width limit.
        return context.ascent == 0 || Float.isNaN(context.ascent) || Float.isInfinite(context.ascent) || context.ascent == Integer.MAX_VALUE;
    }

    private boolean isWordChar(String s, int i) {
        final char c = s.charAt(i);
        return !CharUtils.isWhiteSpace(c) && !isSymbol(c);
    }

    private boolean isOpenBracketBefore(String s, int i) {
        if (i > 0) {
            final char c = s.charAt(i);
            return '(' == c || '[' == c || '{' == c;
        }
        return false;
    }

    /**
     * These characters end a word for the backward walk in adjustBreak.
     */
    private boolean isSymbol(char i) {
        return '-' == i || '!' == i || '%' == i || '(' == i || ')' == i || '?' == i || '[' == i || ']' == i || '{' == i || '}' == i;
    }

    protected boolean hasSpecialLayout() {
        return context.layoutStyle != null && context.layoutStyle.isSpecialLayout();
    }

    protected boolean isTrailingOpen() {
        return context.layoutStyle != null && context.layoutStyle.isTrailingOpen();
    }
}
