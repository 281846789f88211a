package com.belvovio.viewer.internal.c.a.pd.internal.layout6;

import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * LineBreaker that aims for lineCount lines of even width, with justify and floating off.
 */
public class BalancedColumnLayout extends LineBreaker {
    private int lineCount;
    private int totalWidth;
    private int averageWidth;

    public BalancedColumnLayout(
            LayoutNode startNode, LayoutContainer container,
            LineListener columnSettings, int spacing,
            int gap, Spacing leftEdge, Spacing rightEdge,
            boolean canSplit, int lineCount) {
        super(startNode, container, columnSettings, spacing, gap, leftEdge,
                rightEdge, canSplit, false, false);
        this.lineCount = lineCount;
        this.balanced = true;
    }

    /**
     * Scores a break by how far the line is from the average width, plus the width share left for
     * each remaining line.
     */
    @Override
    protected double computeBadness(BreakContext.Node start,
                                    LengthValue marker, int flags, double basicBadness) {
        super.computeBadness(start, marker, flags, basicBadness);

        int remaining = this.lineCount - start.count;
        int index = elements.indexOf(marker);

        // Measured once, from the first start seen; lineCount must be nonzero.
        if (totalWidth == 0) {
            // Compute the total width of all elements from the
            // starting position to the end.
            totalWidth = ElementLists.measureSegment(elements,
                    start.index, elements.size() - 1);
            averageWidth = totalWidth / lineCount;
        }

        // The width of the current line, measured from the starting
        // position up to the element before the marker.
        int lineWidth =
                ElementLists.measureSegment(elements, start.index, index - 1);

        // The width of all remaining elements.
        int remainingWidth =
                ElementLists.measureSegment(elements, index - 1, elements.size() - 1);

        // The target width is the remaining width divided
        // by the number of lines remaining.
        int targetWidth = 0;
        if (remaining > 0)
            targetWidth = remainingWidth / remaining;

        // The badness depends on how far this line is from the average
        // line width.
        double deviation = (averageWidth - lineWidth) / 1000.0F;

        // Deviation is in thousandths: average 12000 and line 9000 give 3.0.
        double badness = MathHelper.scaleFactor(deviation);
        // Above two lines short lines cost 1.2 times more; otherwise long lines do.
        if (lineCount > 2) {
            if (deviation > 0.0)
                badness *= 1.2f;
        } else {
            if (deviation < 0.0)
                badness *= 1.2f;
        }

        // If this line is finished here, the badness also depends on
        // how much is left for the remaining lines.
        double remainingBadness = targetWidth / 1000.0F;

        badness += remainingBadness;

        // Reaching lineCount makes any further break unusable.
        if ((start.count >= lineCount))
            badness = Double.MAX_VALUE;

        return badness;
    }
}
