/*
 * Holds the line-breaking logic shared by the subclasses. Each subclass's advance() sets
 * lineState.endIndex and records ranges, using findBreakIndex, which takes a raw width break from
 * the subclass's findBreakPoint and may pull it back to whitespace. Widths come from the
 * TextLayout2 context, and maxWidth is fixed once in the constructor. For tabs, the code walks the
 * text tab by tab and snaps the running width up to tab stops from measureUpTo, both when choosing
 * a break (findTabAwareBreak) and when recording positioned ranges (layoutTo).
 */
package com.belvovio.viewer.internal.core.graphics.text.engine.breaking;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.core.api.tools.base.text.LineScanner;
import com.belvovio.viewer.internal.core.graphics.text.engine.layout.LineState;
import com.belvovio.viewer.internal.core.api.tools.base.text.TextLayout2;

public abstract class LineBreaker implements LineScanner {
    private TextLayout2 context;
    protected LineState lineState;
    protected float maxWidth = -1.0f;

    protected LineBreaker(TextLayout2 context, LineState lineState) {
        this.context = context;
        // lineState must be assigned before computeMaxWidth runs, because isUnlimited reads the
        // field rather than the argument.
        this.lineState = lineState;
        this.maxWidth = this.computeMaxWidth(lineState);
    }

    /* Moves the break back to a word boundary unless character wrapping is allowed. */
    protected int findBreakIndex(LineState lineState) {
        int breakIndex = this.findBreakPoint(lineState);
        int result = breakIndex;
        // A break at or past the end of text is returned as is, which also keeps the charAt calls
        // below in range.
        if (result >= lineState.text.length()) {
            return result;
        }
        if (!this.context.fits(true)) {
            return result;
        }
        // Walks left while the previous character is not whitespace: without character wrap, in
        // "hello world" from 0, a raw break of 8 stops at 6, the start of "world".
        if (!this.isBreakingAllowed() && !CharHelper.isWhiteSpace(lineState.text.charAt(result))) {
            for (; result > lineState.startIndex && isWordChar(lineState.text, result - 1); result--) {
            }
        }
        // A word that starts at the line start has no earlier boundary, so the raw break is kept
        // and the word is split there.
        result = result > lineState.startIndex ? result : breakIndex;
        // A break that lands on whitespace moves past it so the space ends this line: a raw break
        // of 5 in "hello world" returns 6.
        return CharHelper.isWhiteSpace(lineState.text.charAt(result)) ? result + 1 : result;
    }

    protected abstract int findBreakPoint(LineState lineState);

    protected int findCharBreak(final LineState lineState) {
        final float width = this.maxWidth;
        return this.context.getLineBreakIndex(lineState.startIndex, width);
    }

    protected int findTabAwareBreak(final LineState lineState) {
        final int labelIndex = lineState.text.indexOf(lineState.label, lineState.startIndex);
        int charIndex = (labelIndex == -1) ? lineState.text.length() : labelIndex;
        final float width = this.maxWidth;
        float totalWidth = 0.0f;
        int tabPos = 0;
        int offset = lineState.startIndex;
        for (int tabIndex = lineState.text.indexOf("\t", offset); tabIndex != -1 && tabIndex < charIndex; tabIndex = lineState.text.indexOf("\t", offset)) {
            if (offset == tabIndex) {
                totalWidth = Math.max(totalWidth, this.measureUpTo(lineState, tabPos++));
            } else {
                final float substrLength = this.context.getAdvanceBetween(offset, tabIndex);
                // If the text before this tab overflows, the break is searched inside that text
                // using only the width still left.
                if (totalWidth + substrLength > width) {
                    return this.fitCharCount(offset, totalWidth, width);
                }
                // A tab moves the position to its stop unless the text has already passed it: with
                // spacing 0 and offsets [40], "ab" of width 15 followed by a tab gives 40.
                totalWidth = Math.max(totalWidth + substrLength, this.measureUpTo(lineState, tabPos++));
            }
            // Snapping to a stop can itself overflow, and then the line ends just after that tab.
            if (totalWidth > width) {
                return ++tabIndex;
            }
            offset = tabIndex + 1;
        }
        return this.fitCharCount(offset, totalWidth, width);
    }

    private int fitCharCount(final int offset, final float totalWidth, final float width) {
        return this.context.getLineBreakIndex(offset, width - totalWidth);
    }

    protected float measureUpTo(final LineState lineState, final int pos) {
        float result = lineState.spacing;
        // Sums spacing plus offsets[0..pos] and reuses the last entry past the end of the array.
        // Offsets [40, 20] give 40 for pos 0 and 100 for pos 3. offsets must not be empty.
        for (int index = 0; index <= pos; result += ((index < lineState.offsets.length) ? lineState.offsets[index] : lineState.offsets[lineState.offsets.length - 1]), ++index) {
        }
        return result;
    }

    protected void layoutTo(final int index) {
        int offset = lineState.startIndex;
        float totalWidth = 0.0f;
        int tabPos = 0;
        for (int tabIndex = lineState.text.indexOf("\t", lineState.startIndex); tabIndex != -1 && tabIndex < index; tabIndex = lineState.text.indexOf("\t", offset)) {
            if (offset < tabIndex) {
                // Each piece of text between tabs is recorded at the x position reached so far.
                // The position then advances by the piece's width or to the tab stop, whichever is
                // further.
                lineState.addRange(offset, tabIndex, totalWidth);
                totalWidth = Math.max(this.measureUpTo(lineState, tabPos), totalWidth + this.context.getAdvanceBetween(offset, tabIndex));
            } else {
                totalWidth = Math.max(this.measureUpTo(lineState, tabPos), totalWidth);
            }
            offset = tabIndex + 1;
            ++tabPos;
        }
        if (offset < index) {
            lineState.addRange(offset, index, totalWidth);
        }
    }

    private float computeMaxWidth(final LineState lineState) {
        if (this.isUnlimited()) {
            return 2.14748365E9f;
        }
        // The widest single character in the whole text acts as a floor, so a narrow limit is
        // never smaller than any one glyph's advance.
        return Math.max(this.context.getScaledLimit(lineState.width), this.measureMaxCharWidth(lineState));
    }

    private float measureMaxCharWidth(final LineState lineState) {
        float charWidth = 0.0f;
        for (int i = 0; i < lineState.text.length(); ++i) {
            charWidth = Math.max(charWidth, this.context.getAdvanceBetween(i, i + 1));
        }
        return charWidth;
    }

    protected boolean isUnlimited() {
        return lineState.width == 0.0f || Float.isNaN(lineState.width) || Float.isInfinite(lineState.width) || lineState.width == 2.14748365E9f;
    }

    private boolean isWordChar(final String str, final int index) {
        return !CharHelper.isWhiteSpace(str.charAt(index));
    }

    protected boolean isSpecialLayout() {
        // A null fontInfo counts as neither no-wrap here nor character-wrap below.
        return this.lineState.fontInfo != null && this.lineState.fontInfo.isNoWrap();
    }

    protected boolean isBreakingAllowed() {
        return this.lineState.fontInfo != null && this.lineState.fontInfo.isCharacterWrap();
    }
}
