/*
 * Wraps lines that contain tabs at word starts, fitting them with fitWithTabs and recording their
 * runs through addTabRuns. A line whose first tab lies past the separator is handled by
 * WordLineBreaker.advance.
 */
package com.belvovio.viewer.internal.c.a.cd.g.linebreak;

import com.belvovio.viewer.internal.rendering.imaging.drawing.awt.layout.LineMeasurer;
import com.belvovio.viewer.internal.text.measure.TextLayoutState;

public class TabWordLineBreaker extends WordLineBreaker {
    public TabWordLineBreaker(LineMeasurer measurer, TextLayoutState segment) {
        super(measurer, segment);
    }

    @Override
    public void advance() {
        int endOfLine = this.segment.text.indexOf(this.segment.lineSeparator, this.segment.lineStart);
        if (endOfLine == -1) {
            endOfLine = this.segment.text.length();
        }

        int indexOfTab = this.segment.text.indexOf("\t", this.segment.lineStart);
        if (indexOfTab > endOfLine) {
            super.advance();
        } else {
            // The default end is one past the separator, clamped to the text length when no
            // separator follows.
            this.segment.lineEnd = Math.min(endOfLine + 1, this.segment.text.length());
            // A noWrap style or the absence of a width limit keeps the whole line, still split at
            // its tabs.
            if (!this.hasWrapRule() && !this.hasNoWidthLimit()) {
                int breakAt = this.adjustBreak(this.segment);
                breakAt = Math.min(breakAt, this.segment.lineEnd);
                this.segment.lineEnd = breakAt;
                this.addTabRuns(breakAt);
            } else {
                this.addTabRuns(this.segment.lineEnd);
            }

        }
    }

    @Override
    protected int computeBreak(TextLayoutState segment) {
        return this.fitWithTabs(segment);
    }
}
