/*
 * Holds the lines of a text block and the available size. wrapLines breaks lines that exceed
 * size.getWidth() into new lines at fragment borders. layoutLines lays every line out and combines
 * them into one bounding rectangle and a maximum descent, and toRectangle turns that rectangle
 * into integer pixel bounds. Line spacing and horizontal placement come from ConditionalOperand.
 * The working order is wrapLines, then layoutLines, then toRectangle or countLeadingEmpty, because
 * the latter read state that layoutLines sets.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.paragraph;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.drawing7.SizeF2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.core.imaging.ps.internal.textlayout.ConditionalOperand;
import com.belvovio.viewer.internal.core.imaging.ps.platform.collections.generic.EntryIterable;

public final class AntiDiagonalPaintContext {
    private AdaptiveResampler[] lines;
    public final Rectangle2 bounds;
    public final SizeF2 size;
    private float maxDescent;
    private RectangleF2 boundingRect;

    public AntiDiagonalPaintContext(AdaptiveResampler[] lines, Rectangle2 bounds, SizeF2 size) {
        setLines(lines);
        this.bounds = bounds;
        this.size = size;
    }

    public final AdaptiveResampler[] getLines() {
        return lines;
    }

    private void setLines(AdaptiveResampler[] value) {
        lines = value;
    }

    public final float getMaxDescent() {
        return maxDescent;
    }

    public final void setMaxDescent(float value) {
        maxDescent = value;
    }

    public final RectangleF2 getBoundingRect() {
        return boundingRect;
    }

    private void setBoundingRect(RectangleF2 value) {
        boundingRect = value;
    }

    /**
     * boundingRect is null until layoutLines runs. A non-empty rectangle grows outward: x 2.3
     * becomes floor(1.8) = 1 and width 4.2 becomes floor(5.2) = 5.
     */
    public final Rectangle2 toRectangle() {
        return getBoundingRect().isEmpty()
                ? Rectangle2.getEmpty()
                : new Rectangle2((int) MathUtils.floor(getBoundingRect().getX() - 0.5f), (int) MathUtils.floor(getBoundingRect().getY() - 0.5f), (int) MathUtils.floor(getBoundingRect().getWidth() + 1.0f), (int) MathUtils.floor(getBoundingRect().getHeight() + 1.0f));
    }

    /**
     * Walks the lines in order, keeping three running totals of line offsets. heights counts every
     * line, and paddingHeights holds offsets of empty lines not yet followed by a visible one.
     * emptyHeights counts offsets up to and including the latest visible line. Empty lines at the
     * end therefore add to heights but not to the bottom.
     */
    public final void layoutLines() {
        float paddingHeights = 0;
        float emptyHeights = 0;
        float heights = 0;
        float maxDescent = 0;
        float maxBottom = 0;
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxMinX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        AdaptiveResampler lastLine = null;
        for (int i = 0; i < getLines().length; i++) {
            AdaptiveResampler line = getLines()[i];
            // Each line is laid out here, so lines created by wrapLines get their bounds at this
            // point.
            line.layout();
            float leadingSpacing = ConditionalOperand.getLineOffset(getLines(), i);
            heights += leadingSpacing;
            if (line.isEmpty()) {
                paddingHeights += leadingSpacing;
                continue;
            }

            lastLine = line;
            emptyHeights += paddingHeights;
            paddingHeights = 0;
            // Grows with a line's ascent and shrinks with the offset accumulated above it; the
            // largest value over the visible lines becomes maxDescent.
            float descent = line.getMaxAscent() - heights;
            maxDescent = maxDescent > descent ? maxDescent : descent;
            float bottom = emptyHeights + leadingSpacing + line.getInnerBounds().getBottom();
            maxBottom = bottom > maxBottom ? bottom : maxBottom;
            emptyHeights += leadingSpacing;

            float x = ConditionalOperand.getHorizontalOffset(line.getFirstIndex(), line.getBounds().getSize(), size) + line.getBounds().getX();
            float right = x + line.getBounds().getWidth();
            minX = minX < x ? minX : x;
            maxX = maxX > right ? maxX : right;
            // Left inset of the inner box inside the outer box; the smallest inset over all
            // visible lines is added back to minX below.
            float innerLtrbX = line.getInnerBounds().getX() - line.getBounds().getX();
            maxMinX = maxMinX < innerLtrbX ? maxMinX : innerLtrbX;
            float innerLtrbY = heights + line.getInnerBounds().getY();
            minY = minY < innerLtrbY ? minY : innerLtrbY;
        }

        // With no visible lines the extremes fall back to 0.
        minX = minX >= Float.MAX_VALUE ? 0 : minX;
        minY = minY >= Float.MAX_VALUE ? 0 : minY;
        maxX = maxX <= -Float.MAX_VALUE ? 0 : maxX;

        float leadingMarginRight = 0;
        // The last visible line's largest style width is taken off the height only when its
        // leadingIndex is not 0.
        if (lastLine != null && lastLine.getLeadingIndex() != 0) {
            leadingMarginRight = lastLine.getMaxLeading();
        }

        float boundsY = maxBottom;
        // The height is the larger of two values. One is the deepest line bottom. The other is the
        // stacked offsets up to the last visible line plus that line's inner bottom below minY,
        // with half a unit added.
        float highestLineBottom = (emptyHeights - leadingMarginRight) +
                                  (lastLine == null ? 0 : lastLine.getInnerBounds().getBottom() - minY +
                                                          0.5f);
        float boundsX = (minX + maxMinX);
        float boundsWidth = (maxX - minX) - maxMinX;
        float boundsHeight = highestLineBottom > boundsY ? highestLineBottom : boundsY;
        setBoundingRect(new RectangleF2(boundsX, minY, boundsWidth, boundsHeight));
        setMaxDescent(maxDescent);
    }

    /**
     * For each line, sums fragment right edges from the line start. When a fragment that is not
     * all space would push the sum past size.getWidth() and cells already precede it, the line is
     * split before that fragment. With a width of 10 and fragments aaa (4), space (1), bbb (4),
     * space (1) and ccc (4), the sum reaches 10 before ccc. The line then splits at cell 8 into
     * "aaa bbb " and "ccc". Wrapped lines are not laid out here.
     */
    public final void wrapLines() {
        EntryIterable<AdaptiveResampler> lines = new EntryIterable<AdaptiveResampler>(getLines());
        SizeF2 size = this.size;
        for (int i = 0; i < lines.size(); i++) {
            AdaptiveResampler line = lines.get_Item(i);

            float width = 0;
            int cellIndex = 0;
            int noBreakCellIndex = 0;
            float noBreakWidth = 0;

            ANSI_ENCODING[] fragments = line.splitIntoFragments();
            for (int j = 0; j < fragments.length; j++) {
                ANSI_ENCODING fragment = fragments[j];
                if (width + fragment.getBounds().getRight() > size.getWidth()) {
                    if (!fragment.isAllSpace() && cellIndex != 0) {
                        // A no-break fragment blocks the split only while the whole line so far
                        // belongs to one no-break run; the line then overflows. If the run began
                        // later, the split point moves back to just before it, so the run moves
                        // whole to the next line.
                        boolean splitAtFragment = fragment.hasNoBreak();
                        if (fragment.hasNoBreak() && cellIndex != noBreakCellIndex) {
                            cellIndex -= noBreakCellIndex;
                            splitAtFragment = false;
                        }

                        if (!splitAtFragment) {
                            AdaptiveResampler[] splitted = line.splitAt(cellIndex);
                            lines.removeAt(i);
                            lines.insertItem(i, splitted[0]);
                            // The loop carries on through the remaining fragments against the new
                            // second line. Widths and cell counts restart from 0, or from the
                            // no-break run that was moved onto it.
                            lines.insertItem(++i, splitted[1]);
                            line = lines.get_Item(i);
                            width = fragment.hasNoBreak() ? noBreakWidth : 0;
                            cellIndex = fragment.hasNoBreak() ? noBreakCellIndex : 0;
                        }
                    }
                }

                width += fragment.getBounds().getRight();
                cellIndex += fragment.getCells().length;
                // Consecutive no-break fragments add up; any fragment without no-break resets both
                // counters to 0.
                noBreakCellIndex = fragment.hasNoBreak() ? noBreakCellIndex + fragment.getCells().length : 0;
                noBreakWidth = fragment.hasNoBreak() ? noBreakWidth + fragment.getBounds().getRight() : 0;
            }
        }

        setLines(lines.toArray(new AdaptiveResampler[0]));
    }

    /**
     * Stops at the first line whose inner bounds have both width and height. When every line is
     * empty, the result is the line count.
     */
    public final int countLeadingEmpty() {
        int count = 0;
        for (; count < getLines().length; count++) {
            if (!getLines()[count].isEmpty()) {
                break;
            }
        }

        return count;
    }
}
