/*
 * Breaks lines by plain character fitting with fitChars, then lets adjustBreak move the break back
 * to a word start, and records each line as one run at x 0.
 */
package com.belvovio.viewer.internal.c.a.cd.g.linebreak;

import com.belvovio.viewer.internal.rendering.imaging.drawing.awt.layout.LineMeasurer;
import com.belvovio.viewer.internal.text.measure.TextLayoutState;

public class FittingLineBreaker extends AbstractLineBreaker {
    public FittingLineBreaker(LineMeasurer measurer, TextLayoutState segment) {
        super(measurer, segment);
    }

    @Override
    public void advance() {
        int endOfLine = this.segment.text.indexOf(this.segment.lineSeparator, this.segment.lineStart);
        // With no width limit, the line runs to one past the separator index, or to the end of the
        // text when no separator follows.
        if (this.hasNoWidthLimit()) {
            this.segment.lineEnd = endOfLine == -1 ? this.segment.text.length() : endOfLine + 1;
            this.segment.addRun(this.segment.lineStart, this.segment.lineEnd, 0.0F);
        } else {
            int breakAt = this.adjustBreak(this.segment);
            if (endOfLine == -1) {
                this.segment.lineEnd = breakAt;
            } else {
                // The line ends at the break only when that break falls before the separator;
                // otherwise the separator ends the line.
                this.segment.lineEnd = breakAt < endOfLine ? breakAt : endOfLine + 1;
            }

            this.segment.addRun(this.segment.lineStart, this.segment.lineEnd, 0.0F);
        }

    }

    @Override
    protected int computeBreak(TextLayoutState segment) {
        return this.fitChars(segment);
    }
}
