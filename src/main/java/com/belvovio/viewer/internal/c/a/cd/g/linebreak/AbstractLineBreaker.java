/*
 * Finds where the current line of a shared TextLayoutState ends and records its runs. Each
 * subclass's advance() calls adjustBreak, which takes the raw fitted index from computeBreak
 * (plain fitChars or tab-aware fitWithTabs) and moves it back to a word start. Tab-aware
 * subclasses then call addTabRuns to split the line at its tabs and place each run. The width
 * limit is computed once, in the constructor, and every method reads the segment's lineStart as
 * the start of the line.
 */
package com.belvovio.viewer.internal.c.a.cd.g.linebreak;

import com.belvovio.viewer.internal.text.measure.LineBreakStrategy;
import com.belvovio.viewer.internal.rendering.imaging.drawing.awt.layout.LineMeasurer;
import com.belvovio.viewer.internal.text.measure.TextLayoutState;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;

public abstract class AbstractLineBreaker implements LineBreakStrategy {
    private LineMeasurer measurer;
    protected TextLayoutState segment;
    protected float maxWidth = -1.0F;

    /**
     * The fields are set first because maxLineWidth reads this.segment through hasNoWidthLimit and
     * also uses the measurer.
     */
    protected AbstractLineBreaker(LineMeasurer measurer, TextLayoutState segment) {
        this.measurer = measurer;
        this.segment = segment;
        this.maxWidth = this.maxLineWidth(segment);
    }

    /**
     * Take "hello world" from lineStart 0 with a fitted break of 8. The loop steps back over o and
     * w and stops at 6, since index 5 is a space. A fitted break on that space instead skips the
     * loop and is moved to 6.
     */
    protected int adjustBreak(TextLayoutState segment) {
        int fittedBreak = this.computeBreak(segment);
        int breakAt = fittedBreak;
        if (breakAt >= segment.text.length()) {
            return breakAt;
        } else if (!this.measurer.fits(true)) {
            return breakAt;
        } else {
            // move back to the start of the word that would be cut
            if (!this.hasBreakRule() && !CharHelper.isWhiteSpace(segment.text.charAt(breakAt))) {
                while (breakAt > segment.lineStart && this.isWordChar(segment.text, breakAt - 1)) {
                    --breakAt;
                }
            }

            // no word boundary on this line: keep the fitted break
            if (breakAt <= segment.lineStart) {
                breakAt = fittedBreak;
            }

            // Here breakAt is below the text length, so charAt stays in range; a break on
            // whitespace keeps that character at the end of this line.
            if (CharHelper.isWhiteSpace(segment.text.charAt(breakAt))) {
                ++breakAt;
            }

            return breakAt;
        }
    }

    protected abstract int computeBreak(TextLayoutState segment);

    protected int fitChars(TextLayoutState segment) {
        float availableWidth = this.maxWidth;
        int breakAt = this.measurer.findIndexForWidth(segment.lineStart, availableWidth);
        return breakAt;
    }

    /**
     * x is the pen position: a tab jumps it to the next stop, never backwards, and the text
     * between two tabs is measured as one piece. A piece that overflows is fitted with the width
     * left. A tab that pushes x past the limit ends the line just after that tab.
     */
    protected int fitWithTabs(TextLayoutState segment) {
        int endOfLine = segment.text.indexOf(segment.lineSeparator, segment.lineStart);
        if (endOfLine == -1) {
            endOfLine = segment.text.length();
        }

        float availableWidth = this.maxWidth;
        float x = 0.0F;
        int tabz = 0;
        int indexOfTab = segment.lineStart;

        for (int start = segment.text.indexOf("\t", indexOfTab); start != -1 && start < endOfLine; start = segment.text.indexOf("\t", indexOfTab)) {
            float w;
            if (start == indexOfTab) {
                x = Math.max(x, this.tabPosition(segment, tabz++));
            } else {
                w = this.measurer.getGlyphWidth(indexOfTab, start);
                if (x + w > availableWidth) {
                    return this.measureFit(indexOfTab, x, availableWidth);
                }

                x = Math.max(x + w, this.tabPosition(segment, tabz++));
            }

            if (x > availableWidth) {
                return start + 1;
            }

            indexOfTab = start + 1;
        }

        return this.measureFit(indexOfTab, x, availableWidth);
    }

    private int measureFit(int lineStart, float x, float maxWidth) {
        float availableWidth = maxWidth - x;
        int breakAt = this.measurer.findIndexForWidth(lineStart, availableWidth);
        return breakAt;
    }

    // tab stops past the defined ones repeat the last interval
    protected float tabPosition(TextLayoutState segment, int tabz) {
        // With firstTabStop 10 and tabStops {40, 20}, tabz 0 gives 50, tabz 1 gives 70 and tabz 2
        // gives 90.
        float x = segment.firstTabStop;

        for (int t = 0; t <= tabz; ++t) {
            if (t >= segment.tabStops.length) {
                x += segment.tabStops[segment.tabStops.length - 1];
            } else {
                x += segment.tabStops[t];
            }
        }

        return x;
    }

    /**
     * Tab characters fall in no run. After each piece, x becomes the larger of the tab stop and
     * the piece's end, so wide text pushes later runs to the right.
     */
    protected void addTabRuns(int endOffset) {
        int currentStart = this.segment.lineStart;
        float x = 0.0F;
        int indexOfTab = 0;

        int start;
        for (start = this.segment.text.indexOf("\t", this.segment.lineStart); start != -1 && start < endOffset; start = this.segment.text.indexOf("\t", currentStart)) {
            if (currentStart < start) {
                this.segment.addRun(currentStart, start, x);
                x = Math.max(this.tabPosition(this.segment, indexOfTab), x + this.measurer.getGlyphWidth(currentStart, start));
            } else {
                x = Math.max(this.tabPosition(this.segment, indexOfTab), x);
            }

            currentStart = start + 1;
            ++indexOfTab;
        }

        if (currentStart < endOffset) {
            this.segment.addRun(currentStart, endOffset, x);
        }

    }

    /**
     * Otherwise the limit is at least the widest glyph in the text, so any single character fits
     * on a line by itself.
     */
    private float maxLineWidth(TextLayoutState segment) {
        if (this.hasNoWidthLimit()) {
            return 2.14748365E9F;
        } else {
            float regionWidth = this.measurer.getAvailableSpace(segment.maxWidth);
            float maxCharacterWidth = this.maxCharWidth(segment);
            return Math.max(regionWidth, maxCharacterWidth);
        }
    }

    private float maxCharWidth(TextLayoutState segment) {
        float maxChar = 0.0F;
        int size = segment.text.length();

        for (int i = 0; i < size; ++i) {
            maxChar = Math.max(maxChar, this.measurer.getGlyphWidth(i, i + 1));
        }

        return maxChar;
    }

    protected boolean hasNoWidthLimit() {
        return this.segment.maxWidth == 0.0F || Float.isNaN(this.segment.maxWidth) || Float.isInfinite(this.segment.maxWidth) || this.segment.maxWidth == 2.14748365E9F;
    }

    private boolean isWordChar(String value, int index) {
        return !CharHelper.isWhiteSpace(value.charAt(index));
    }

    protected boolean hasWrapRule() {
        return this.segment.style != null && this.segment.style.isNoWrap();
    }

    protected boolean hasBreakRule() {
        return this.segment.style != null && this.segment.style.isBreakAnywhere();
    }
}
