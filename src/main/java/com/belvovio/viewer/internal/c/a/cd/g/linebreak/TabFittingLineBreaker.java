/*
 * Breaks lines that contain tabs by fitting with fitWithTabs, then records their tab-separated
 * runs through addTabRuns. A line whose first tab lies past the separator uses the parent's plain
 * logic.
 */
package com.belvovio.viewer.internal.c.a.cd.g.linebreak;

import com.belvovio.viewer.internal.rendering.imaging.drawing.awt.layout.LineMeasurer;
import com.belvovio.viewer.internal.text.measure.TextLayoutState;

public class TabFittingLineBreaker extends FittingLineBreaker {
    public TabFittingLineBreaker(LineMeasurer measurer, TextLayoutState segment) {
        super(measurer, segment);
    }

    @Override
    public void advance() {
        int endOfLine = this.segment.text.indexOf(this.segment.lineSeparator, this.segment.lineStart);
        if (endOfLine == -1) {
            endOfLine = this.segment.text.length();
        }

        int indexOfTab = this.segment.text.indexOf("\t", this.segment.lineStart);
        // indexOf returns -1 when no tab follows, and -1 is not greater than endOfLine, so that
        // case also takes the tab path, where addTabRuns then finds no tab and adds one run.
        if (indexOfTab > endOfLine) {
            super.advance();
        } else if (this.hasNoWidthLimit()) {
            this.segment.lineEnd = Math.min(endOfLine + 1, this.segment.text.length());
            this.addTabRuns(this.segment.lineEnd);
        } else {
            int breakAt = this.adjustBreak(this.segment);
            this.segment.lineEnd = Math.min(breakAt, endOfLine + 1);
            // Without a separator, endOfLine is the text length, and this clamp keeps lineEnd
            // inside the text.
            this.segment.lineEnd = Math.min(this.segment.lineEnd, this.segment.text.length());
            this.addTabRuns(this.segment.lineEnd);
        }
    }

    @Override
    protected int computeBreak(TextLayoutState segment) {
        return this.fitWithTabs(segment);
    }
}
