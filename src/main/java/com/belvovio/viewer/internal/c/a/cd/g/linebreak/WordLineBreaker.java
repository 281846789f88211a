/*
 * Wraps each line at word starts by fitting characters with fitChars and letting adjustBreak step
 * back, then records the line as one run at x 0.
 */
package com.belvovio.viewer.internal.c.a.cd.g.linebreak;

import com.belvovio.viewer.internal.rendering.imaging.drawing.awt.layout.LineMeasurer;
import com.belvovio.viewer.internal.text.measure.TextLayoutState;

public class WordLineBreaker extends AbstractLineBreaker {
    public WordLineBreaker(LineMeasurer measure, TextLayoutState segment) {
        super(measure, segment);
    }

    @Override
    public void advance() {
        int endOfLine = this.segment.text.indexOf(this.segment.lineSeparator, this.segment.lineStart);
        this.segment.lineEnd = endOfLine == -1 ? this.segment.text.length() : endOfLine + 1;
        // A noWrap style or the absence of a width limit keeps the line up to its separator.
        // Otherwise the break is clamped so that it never passes that separator.
        if (!this.hasWrapRule() && !this.hasNoWidthLimit()) {
            int breakAt = this.adjustBreak(this.segment);
            breakAt = Math.min(breakAt, this.segment.lineEnd);
            this.segment.lineEnd = breakAt;
            this.segment.addRun(this.segment.lineStart, breakAt, 0.0F);
        } else {
            this.segment.addRun(this.segment.lineStart, this.segment.lineEnd, 0.0F);
        }
    }

    @Override
    protected int computeBreak(TextLayoutState segment) {
        return this.fitChars(segment);
    }
}
